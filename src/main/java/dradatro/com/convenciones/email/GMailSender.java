package dradatro.com.convenciones.email;

// Placeholder until this screen's own issue lands.
public class GMailSender {
    public GMailSender(String user, String password) {
    }

    public void sendMail(String subject, String body, String sender, String recipients, String filePath, String fileName) throws Exception {
    }
}
