// Stand-in for the backend of the app at portal.shipping.example: the records it keeps in memory.
// JSON keys are the snake_case forms of these field names; @Internal fields are read from the seed
// but never sent to the app.
package stub;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

class Model {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Internal {}

    static class User {
        int id;
        String title = "", firstName = "", lastName = "", email = "", phoneNo = "";
        String identityType = "", identityNo = "", avatar = "", role = "customer";
        List<Address> addresses = new ArrayList<>();
        @Internal String password = "";
        @Internal boolean verified;
        transient String otp;
    }

    static class Address {
        int id;
        String name = "", streetName = "", city = "", state = "", country = "", code = "", phone = "";
        int isDefault;
    }

    static class SimpleAddress {
        String title = "", address = "";
    }

    static class Shipment {
        int id;
        String trackingNo;
        String status = "";
        String vendorName = "", courierName = "", referenceNo = "", expectedDelivery = "";
        String currency = "", weight = "", weightScale = "", freight = "";
        String senderName = "", senderPhone = "", senderEmail = "", senderStreetAddress = "";
        String senderCity = "", senderState = "", senderCountry = "", senderCode = "";
        String receiverName = "", receiverPhone = "", receiverEmail = "", receiverStreetAddress = "";
        String receiverCity = "", receiverState = "", receiverCountry = "", receiverCode = "";
        List<Status> statuses = new ArrayList<>();
        List<Info> additionalInfo = new ArrayList<>();
        List<Link> links = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Attachment> files = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        PreAlert preAlert = new PreAlert();
        @Internal int userId;
        @Internal int driverId;
    }

    static class Status {
        String updatedAt = "", location = "", status = "", remarks = "";
    }

    static class Info {
        String title = "", value = "";

        Info() {}

        Info(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    static class Link {
        String name = "", link = "";
    }

    static class Comment {
        int userId;
        String comment = "", createdAt = "";
    }

    static class Attachment {
        String fileName = "", createdAt = "", fullUrl = "";
    }

    static class Product {
        String name = "", weight = "", scale = "", quantity = "", price = "";
    }

    static class PreAlert {
        String vendorName = "", courierName = "", courierTrackingNo = "", purchaseDate = "";
    }

    static class Invoice {
        int id;
        String invoiceNo = "";
        double amount;
        String currency = "";
        int status;
        String createdAt = "", dueDate = "", period = "", mode = "";
        String paymentDetails = "", paymentMode = "", paymentUrl = "";
        List<Shipment> shipments = new ArrayList<>();
        List<Info> additionalInfo = new ArrayList<>();
        @Internal int userId;
        @Internal List<Integer> shipmentIds = new ArrayList<>();
    }

    static class Notification {
        @Internal int userId;
        String message = "", createdAt = "";
    }

    static class Field {
        String fieldName = "", fieldParameter = "", fieldType = "", isRequired = "no";
        List<Option> options = new ArrayList<>();
    }

    static class Option {
        String label = "", value = "";
    }
}
