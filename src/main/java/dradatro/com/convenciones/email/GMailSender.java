/*
 * Builds one authenticated SMTP session when constructed and sends each message through it as two
 * MIME parts: the body text, then a file attachment. The session gets this object as its
 * Authenticator, so when Transport.send needs to log in, it calls back getPasswordAuthentication
 * for the stored user and password. Host, port and SSL are read from system properties only once,
 * in the constructor, so later changes to them don't affect an existing sender.
 */
package dradatro.com.convenciones.email;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one mail with an attached file through an SMTP server, logged in with user and password.
 * The server is read from the system properties mail.smtp.host, mail.smtp.port and
 * mail.smtp.ssl.enable (defaults: Gmail's smtp.gmail.com, 465, SSL on).
 */
public class GMailSender extends Authenticator {

    private String user;
    private String password;
    private Session session;

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;

        // With mail.smtp.auth set to true, JavaMail asks the Authenticator for credentials before
        // it sends.
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        props.setProperty("mail.smtp.port", System.getProperty("mail.smtp.port", "465"));
        props.setProperty("mail.smtp.ssl.enable", System.getProperty("mail.smtp.ssl.enable", "true"));
        props.setProperty("mail.smtp.auth", "true");
        // Session.getInstance makes a new session rather than the shared default one, so senders
        // with different accounts stay apart.
        session = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * recipients is a comma-separated list parsed by InternetAddress.parse. A malformed address
     * throws before anything is sent. fileName is only the name the receiver sees, while filePath
     * supplies the content. Login and connection failures propagate to the caller.
     */
    public void sendMail(String subject, String body, String sender, String recipients, String filePath, String fileName) throws Exception {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject);

        MimeBodyPart texto = new MimeBodyPart();
        texto.setText(body);
        MimeBodyPart adjunto = new MimeBodyPart();
        adjunto.setDataHandler(new DataHandler(new FileDataSource(filePath)));
        adjunto.setFileName(fileName);

        Multipart multipart = new MimeMultipart();
        multipart.addBodyPart(texto);
        multipart.addBodyPart(adjunto);
        message.setContent(multipart);

        Transport.send(message);
    }
}
