/*
 * Sends each appended log line as a plain-text email with subject "Log message" to every
 * configured recipient. It tries the primary mail server first and falls back to the backup server
 * only when no recipient could be reached through the primary. For each server it builds a fresh
 * SMTP session, and adds password authentication when a username is configured. Send failures are
 * logged as warnings and never thrown, so append returns normally even when nothing was delivered.
 */
package com.ixrevex.core.util.logging;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.configuration.TsMailConfiguration;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsImmutableOrderedList;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import static com.google.common.base.Preconditions.checkNotNull;

public final class EmailAppender implements Appender<String> {

    public EmailAppender(final TsImmutableOrderedList<TsString> addresses, final TsMailConfiguration configuration) {
        checkNotNull(addresses);
        // An empty list is rejected here because append would then send nothing and report no
        // failure.
        if (addresses.isEmpty()) {
            throw new TsIllegalArgumentException("empty addresses");
        }
        this.addresses = addresses;
        this.configuration= checkNotNull(configuration);
    }

    @Override
    public void append(final String line) {
        // Order matters: the primary server comes first and the backup second, and both use the
        // same configured port.
        final String servers[] = new String[] { configuration.getMailServer().asString(), configuration.getMailServerBackup().asString() };
        for (final String server : servers) {
            final int port = configuration.getMailPort().intValue();
            final Properties sessionProperties = new Properties();
            sessionProperties.put("mail.smtp.host", server);
            sessionProperties.put("mail.smtp.port", port);            
            final Authenticator authenticator;
            // An empty username means no authentication: the session gets a null authenticator and
            // mail.smtp.auth is not set.
            if (!configuration.getMailCredentials().getUsername().isEmpty()) {
                authenticator = new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        // A missing password becomes an empty string.
                        return new PasswordAuthentication(configuration.getMailCredentials().getUsername().asString(), configuration.getMailCredentials().getPassword().or(TsString.EMPTY).asString());
                    }
                };
                sessionProperties.put("mail.smtp.auth", true);
                sessionProperties.put("mail.smtp.submitter", configuration.getMailFrom().asString());
            } else {
                authenticator = null;
            }
            final Session session = Session.getInstance(sessionProperties, authenticator);
            // This tracks success per server: one delivered recipient is enough to skip the
            // backup. For example, with three addresses where the primary delivers only to the
            // first, the other two are never retried on the backup.
            boolean sentOne = false;
            for (final TsString toAddress : addresses) {
                final Message msg = new MimeMessage(session);
                try {
                    msg.setFrom(new InternetAddress(configuration.getMailFrom().asString()));
                    msg.setRecipient(Message.RecipientType.TO, new InternetAddress(toAddress.asString()));
                    msg.setSubject("Log message");
                    msg.setText(line);
                    Transport.send(msg);
                    sentOne = true;
                } catch (final MessagingException e) {
                    TsInterpreter.getCurrentLoggerStatic().warn(CoreLogMarkers.SERVER, "error sending log message to {} using server {}:{}: ", toAddress.asString(), server, port, e);
                    // A failure skips only this recipient; the remaining recipients on this server
                    // are still tried.
                    continue;
                }
            }
            // Reaching the end of both iterations without returning means every recipient failed
            // on both servers.
            if (sentOne) {
                return;
            }
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("addresses", addresses).add("configuration", configuration).toString();
    }

    private final TsImmutableOrderedList<TsString> addresses;
    private final TsMailConfiguration configuration;

}
