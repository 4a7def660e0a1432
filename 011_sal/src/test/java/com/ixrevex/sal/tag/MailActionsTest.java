/*
 * Tests the SAL mail action tags against a GreenMail server that is built fresh for each test,
 * with SMTP, POP3 and IMAP listeners on system-chosen ports. Pages run through
 * SalTestFramework.page. The tag attributes pass the port the server actually bound, read back
 * from the server. Results are checked through page output flattened by cells, through the
 * server's list of received messages, or through a separate JavaMail IMAP store.
 */
package com.ixrevex.sal.tag;

import static com.ixrevex.sal.SalTestFramework.page;
import static com.ixrevex.sal.tag.FileActionsTest.cells;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.Store;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Mail as a TML page sends, reads and files it, through an in-process SMTP, POP3 and IMAP server on
 * 127.0.0.1.
 */
class MailActionsTest {

    private GreenMail mail;

    @BeforeEach
    void startServer() {
        // Port 0 lets the system pick free ports, so the tests read each port from the server
        // instead of hard-coding one.
        mail = new GreenMail(new ServerSetup[] {new ServerSetup(0, "127.0.0.1", "smtp"), new ServerSetup(0, "127.0.0.1", "pop3"),
            new ServerSetup(0, "127.0.0.1", "imap")});
        mail.start();
        // This creates the single mailbox the tests log into: the first argument is its address
        // and the next two are its login.
        mail.setUser("bob@example.com", "bob", "secret");
    }

    @AfterEach
    void stopServer() {
        // A new server is built before each test, so no mail or folder carries over between tests;
        // stopping frees the ports.
        mail.stop();
    }

    @Test
    void sentMailIsReadAndDeleted() throws Exception {
        // The EMAIL tag sits inside the SENDMAILACTION attribute list and supplies the message,
        // while the outer tag adds the SMTP server and port.
        page("<@SAL:SENDMAILACTION <@SAL:SENDMAILACTION:EMAIL BODY=\"Hello Bob\" SUBJECT=\"Greeting\" TO=\"bob@example.com\""
                + " FROM=\"ann@example.com\"> SERVER=\"127.0.0.1\" PORT=\"" + mail.getSmtp().getPort() + "\" CLOSESESSION=\"true\">");
        // Exactly one message has reached the server before the read below.
        assertEquals(1, mail.getReceivedMessages().length);
        // MESSAGESTART 1 with MESSAGEROW 1 reads only the first message over POP3, and FIELDS
        // fixes the order of the cells in its row.
        final String read = cells(page("<@SAL:READMAILACTION SERVER=\"127.0.0.1\" PORT=\"" + mail.getPop3().getPort()
                + "\" USERNAME=\"bob\" PASSWORD=\"secret\" MESSAGESTART=\"1\" MESSAGEROW=\"1\" FIELDS=\"Subject,From,MessageBody\">")).trim();
        // Only the end of the row is compared, since the row may open with other cells.
        assertTrue(read.endsWith("|Greeting|ann@example.com|Hello Bob"), read);
        page("<@SAL:DELETEMESSAGEMAILACTION SERVER=\"127.0.0.1\" PORT=\"" + mail.getPop3().getPort()
                + "\" USERNAME=\"bob\" PASSWORD=\"secret\" MESSAGES=\"1\" CLOSESESSION=\"true\">");
        // After the POP3 delete with CLOSESESSION, the server no longer holds the message.
        assertEquals(0, mail.getReceivedMessages().length);
    }

    @Test
    void messageIsMovedByTheIdAReadListsItWith() throws Exception {
        GreenMailUtil.sendTextEmail("bob@example.com", "ann@example.com", "First", "1", mail.getSmtp().getServerSetup());
        GreenMailUtil.sendTextEmail("bob@example.com", "ann@example.com", "Second", "2", mail.getSmtp().getServerSetup());
        // These are shared attributes for the IMAP calls; here PROTOCOL names IMAP4 explicitly,
        // unlike in the next test.
        final String imap = " SERVER=\"127.0.0.1\" PORT=\"" + mail.getImap().getPort() + "\" PROTOCOL=\"IMAP4\" USERNAME=\"bob\""
                + " PASSWORD=\"secret\" CLOSESESSION=\"true\"";
        // The read of message 2 is assigned to m, and the move takes that value as its MESSAGES
        // list, so the id the read returns must be one the move accepts.
        page("<@ASSIGN m <@SAL:READMAILACTION MESSAGESTART=\"2\" MESSAGEROW=\"1\" FIELDS=\"Subject\"" + imap + ">>"
                + "<@SAL:RENAMEMESSAGEMAILACTION PATH=\"INBOX\" NEWPATH=\"Archive\" MESSAGES=@@m" + imap + ">");
        final String first = "<@SAL:READMAILACTION MESSAGESTART=\"1\" MESSAGEROW=\"1\" FIELDS=\"Subject\"" + imap;
        // After the move, INBOX holds only First and Archive holds Second; the row's first cell is
        // empty, hence the leading bars.
        assertEquals("||First", cells(page(first + ">")).trim());
        assertEquals("||Second", cells(page(first + " MAILBOX=\"Archive\">")).trim());
        // The server's count of received messages stays at two after the move.
        assertEquals(2, mail.getReceivedMessages().length);
    }

    @Test
    void messageIsMovedWithoutANamedProtocol() throws Exception {
        GreenMailUtil.sendTextEmail("bob@example.com", "ann@example.com", "First", "1", mail.getSmtp().getServerSetup());
        page("<@SAL:RENAMEMESSAGEMAILACTION PATH=\"INBOX\" NEWPATH=\"Archive\" MESSAGES=\"1\" SERVER=\"127.0.0.1\" PORT=\""
                + mail.getImap().getPort() + "\" USERNAME=\"bob\" PASSWORD=\"secret\" CLOSESESSION=\"true\">");
        // A plain JavaMail IMAP store checks the result apart from the SAL read action.
        final Store store = Session.getInstance(new Properties()).getStore("imap");
        store.connect("127.0.0.1", mail.getImap().getPort(), "bob", "secret");
        try {
            // The message landed in Archive although no PROTOCOL attribute was given; only the
            // IMAP port was passed.
            assertEquals(1, store.getFolder("Archive").getMessageCount());
        } finally {
            store.close();
        }
    }

    @Test
    void mailIsReadAsXmlWithItsSize() throws Exception {
        GreenMailUtil.sendTextEmail("bob@example.com", "ann@example.com", "First", "1", mail.getSmtp().getServerSetup());
        final String xml = page("<@SAL:READMAILACTION SERVER=\"127.0.0.1\" PORT=\"" + mail.getPop3().getPort()
                + "\" USERNAME=\"bob\" PASSWORD=\"secret\" MESSAGESTART=\"1\" MESSAGEROW=\"1\" FIELDS=\"Subject,Size\" TYPE=\"XML\""
                + " CLOSESESSION=\"true\">");
        // TYPE XML produces XML output, in which the Size field appears as a named element.
        assertTrue(xml.contains("<Name>Size</Name>"), xml);
    }

    @Test
    void mailboxFoldersAreCreatedRenamedAndDeleted() throws Exception {
        final String imap = " SERVER=\"127.0.0.1\" PORT=\"" + mail.getImap().getPort() + "\" USERNAME=\"bob\" PASSWORD=\"secret\""
                + " CLOSESESSION=\"true\">";
        final Store store = Session.getInstance(new Properties()).getStore("imap");
        // The store stays connected across all three pages, so each folder check sees the state
        // left by the page just run.
        store.connect("127.0.0.1", mail.getImap().getPort(), "bob", "secret");
        try {
            page("<@SAL:CREATEDIRECTORYMAILACTION PATH=\"Archive\"" + imap);
            assertTrue(store.getFolder("Archive").exists());
            page("<@SAL:RENAMEDIRECTORYMAILACTION PATH=\"Archive\" NEWNAME=\"Old\"" + imap);
            // The rename must both create Old and remove Archive.
            assertTrue(store.getFolder("Old").exists() && !store.getFolder("Archive").exists());
            page("<@SAL:DELETEDIRECTORYMAILACTION PATH=\"Old\"" + imap);
            assertFalse(store.getFolder("Old").exists());
        } finally {
            store.close();
        }
    }

    @Test
    void wrongPasswordEndsThePage() {
        // A failed POP3 login surfaces as a RuntimeException out of page, not as an error written
        // into the output.
        assertThrows(RuntimeException.class, () -> page("<@SAL:READMAILACTION SERVER=\"127.0.0.1\" PORT=\""
                + mail.getPop3().getPort() + "\" USERNAME=\"bob\" PASSWORD=\"wrong\" MESSAGES=\"1\">"));
    }
}
