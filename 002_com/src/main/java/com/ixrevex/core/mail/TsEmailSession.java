/*
 * Wraps a JavaMail session as an interpreter object that either manages mailboxes through a Store
 * (IMAP4, POP3) or sends mail through a Transport (the SMTP variants), chosen by protocol name.
 * The keyword constructor reads credentials, id, port, protocol and server from case-insensitive
 * keyword arguments and passes them to the main constructor. The main constructor falls back to
 * the configured mail server and, for transports only, to the configured credentials. Host and
 * port reach the session properties only in open, so open must run before any folder or send call.
 * Each folder operation opens its folder, acts, and closes it in a finally block.
 */
package com.ixrevex.core.mail;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.scope.TsRequestScope;
import com.ixrevex.core.util.Preconditions;
import com.ixrevex.core.util.TsImmutableMultimap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.mail.Authenticator;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.search.MessageIDTerm;
import javax.mail.search.MessageNumberTerm;
import javax.mail.search.SearchTerm;

public final class TsEmailSession implements TsObject {

  /**
   * Only COMMIT has a distinct effect: close logs a warning for ROLLBACK and then closes exactly
   * as it does for COMMIT.
   */
  public static enum CloseMode {
    COMMIT,
    ROLLBACK,
  }

  /**
   * The transport flag splits protocols into Store and Transport kinds, since isStore is its
   * negation. The three SMTP variants share the JavaMail provider name "smtp" and differ nowhere
   * in this class.
   */
  public static enum Protocol {
    IMAP4("imap", false),
    POP3("pop3", false),
    SMTP("smtp", true),
    SMTPMD5("smtp", true),
    SMTPPSWD("smtp", true),
    ;
    private Protocol(final java.lang.String javaMailName, final boolean transport) {
      this.javaMailName = Preconditions.checkNotEmpty(javaMailName);
      this.transport = transport;
    }

    public java.lang.String getJavaMailName() {
      return this.javaMailName;
    }

    public boolean isStore() {
      return !this.transport;
    }

    public boolean isTransport() {
      return this.transport;
    }

    private java.lang.String javaMailName;
    private boolean transport;
  }

  /**
   * A "credentials" keyword wins outright. Otherwise a "username" keyword builds credentials with
   * an optional password. A password with no username yields absent.
   */
  private static Optional<TsCredentials> __getCredentialsFromKwds(
      final TsImmutableMultimap<TsString, TsObject> kwds) {
    Optional<TsCredentials> credentials = __getKwdValue(kwds, "credentials", TsCredentials.class);

    if (credentials.isPresent()) {
      return credentials;
    }

    Optional<TsString> username = __getKwdValue(kwds, "username", TsString.class);
    Optional<TsString> password = __getKwdValue(kwds, "password", TsString.class);

    if (username.isPresent()) {
      return Optional.of(TsCredentials.create(password, username.get()));
    } else {
      return Optional.absent();
    }
  }

  /**
   * Returns the first entry whose key matches the name ignoring case. With duplicates such as
   * "Port" and "port", whichever comes first in iteration order is used. The value is converted
   * with to(valueClass).
   */
  private static <TsObjectT extends TsObject> Optional<TsObjectT> __getKwdValue(
      final TsImmutableMultimap<TsString, TsObject> kwds,
      final java.lang.String name,
      final Class<TsObjectT> valueClass) {
    for (Map.Entry<TsString, TsObject> kwd : kwds.entries()) {
      if (kwd.getKey().equalsIgnoreCase(name)) {
        return Optional.of(kwd.getValue().to(valueClass));
      }
    }

    return Optional.absent();
  }

  public TsEmailSession(
      final TsInterpreter interpreter,
      Optional<TsCredentials> credentials,
      final Optional<TsString> id,
      final Optional<TsNumber> port,
      final TsString protocol,
      final Optional<TsString> server) {
    if (id.isPresent()) {
      this.id = id.get();
      Preconditions.checkNotEmpty(this.id.asString());
    } else {
      // Without a supplied id, a random UUID string gives each session its own id.
      this.id = TsString.valueOf(UUID.randomUUID().toString());
    }

    this.port = com.google.common.base.Preconditions.checkNotNull(port);
    // The name is upper-cased before lookup, so "smtp" selects SMTP. A name outside the enum makes
    // valueOf throw IllegalArgumentException.
    this.protocol = Protocol.valueOf(protocol.asString().toUpperCase());

    if (server.isPresent()) {
      this.server = com.google.common.base.Preconditions.checkNotNull(server.get());
    } else {
      this.server = interpreter.getCurrentScopeStack().getConfigurationStack().getMailServer();
    }

    Preconditions.checkNotEmpty(this.server.asString());

    // Only transports fall back to the configured credentials. A store session without a username
    // is built with no authenticator.
    if (this.protocol.isTransport()) {
      if (!credentials.isPresent() || credentials.get().getUsername().isEmpty()) {
        credentials =
            Optional.of(interpreter.getCurrentScopeStack().getConfigurationStack().getMailCredentials());
      }
    }

    Properties sessionProperties = new Properties();
    Authenticator authenticator;

    // Authentication is switched on only for a non-empty username. For SMTP this sets
    // mail.smtp.auth=true and mail.smtp.submitter to the username.
    if (credentials.isPresent() && !credentials.get().getUsername().isEmpty()) {
      sessionProperties.setProperty("mail." + this.protocol.getJavaMailName() + ".auth", "true");
      sessionProperties.setProperty("mail." + this.protocol.getJavaMailName() + ".submitter",
          credentials.get().getUsername().asString());
      // credentials is reassigned above, so the anonymous class captures this effectively final
      // copy instead.
      final Optional<TsCredentials> finalCredentials = credentials;
      authenticator = new Authenticator() {
        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
          return new PasswordAuthentication(
              finalCredentials.get().getUsername().asString(),
              finalCredentials.get().getPassword().or(TsString.EMPTY).asString());
        }
      };
    } else {
      authenticator = null;
    }

    // Session.getInstance builds a new session from these properties rather than sharing the
    // JavaMail default session.
    this.session = Session.getInstance(sessionProperties, authenticator);

    // Exactly one of store and transport ends up non-null. close and open rely on this to pick
    // what to act on.
    if (this.protocol.isStore()) {
      try {
        this.store = this.session.getStore(this.protocol.getJavaMailName());
      } catch (NoSuchProviderException e) {
        throw new IllegalStateException(e);
      }

      this.transport = null;
    } else if (this.protocol.isTransport()) {
      this.store = null;
      
      try {
        this.transport = this.session.getTransport(this.protocol.getJavaMailName());
      } catch (NoSuchProviderException e) {
        throw new IllegalStateException(e);
      }
    } else {
      throw new UnsupportedOperationException(this.protocol.name());
    }
  }

  public TsEmailSession(final TsInterpreter interpreter, final TsImmutableMultimap<TsString, TsObject> kwds,
      final TsString protocolDefault) {
    // protocolDefault applies only when no "protocol" keyword is given.
    this(interpreter, __getCredentialsFromKwds(kwds),
        __getKwdValue(kwds, "sessionid", TsString.class),
        __getKwdValue(kwds, "port", TsNumber.class),
        __getKwdValue(kwds, "protocol", TsString.class).or(protocolDefault),
        __getKwdValue(kwds, "server", TsString.class));
  }

  public void close() throws MessagingException {
    this.close(CloseMode.COMMIT);
  }

  public void close(final CloseMode mode) throws MessagingException {
    if (mode != CloseMode.COMMIT) {
      TsInterpreter.getCurrentLoggerStatic().warn(
          "only email session COMMIT closes are supported; JavaMail does not support ROLLBACK of POP3 sessions");
    }

    if (this.store != null) {
      this.store.close();
    } else if (this.transport != null) {
      this.transport.close();
    } else {
      throw new IllegalStateException();
    }
  }

  /**
   * Needs a store session. A folder that already exists is left as it is. A new folder can hold
   * both subfolders and messages.
   */
  public void createDirectory(final TsString path) throws MessagingException {
    Folder folder = this.store.getFolder(path.asString());

    if (!folder.exists()) {
      folder.create(Folder.HOLDS_FOLDERS | Folder.HOLDS_MESSAGES);
    }
  }

  public void deleteDirectory(final TsString path) throws MessagingException {
    Folder folder = this.store.getFolder(path.asString());

    if (folder.exists()) {
      // delete(false) does not recurse into subfolders.
      folder.delete(false);
    }
  }

  public void deleteMessage(final TsString messageid, final Optional<TsString> mailbox) throws MessagingException {
    com.google.common.base.Preconditions.checkNotNull(messageid);
    Preconditions.checkNotEmpty(messageid.asString());

    // On a transport session this returns without doing anything.
    if (this.store == null) {
      return;
    }

    Folder folder = this.__getFolder(mailbox);

    folder.open(Folder.READ_WRITE);

    try {
      // MessageIDTerm matches the Message-ID header. Zero matches or several matches both throw,
      // unlike deleteMessages, which only logs.
      Message[] messages = folder.search(new MessageIDTerm(messageid.asString()));

      if (messages.length != 1) {
        throw new TsIllegalArgumentException(String.format("message '%s' does not exist", messageid));
      }

      messages[0].setFlag(Flags.Flag.DELETED, true);
    } finally {
      // close(true) expunges the folder, which removes the message flagged deleted above.
      folder.close(true);
    }
  }

  public void deleteMessages(final ImmutableList<java.lang.String> messageIds, final Optional<TsString> mailbox)
      throws MessagingException {
    com.google.common.base.Preconditions.checkNotNull(messageIds);

    if (messageIds.isEmpty()) {
      throw new TsIllegalArgumentException("messageIds is empty");
    }

    if (this.store == null) {
      return;
    }

    Folder folder = this.__getFolder(mailbox);

    folder.open(Folder.READ_WRITE);

    try {
      for (java.lang.String messageId : messageIds) {
        // Each id may be a message number or a Message-ID. Ids that match nothing, or match more
        // than once, are logged and skipped.
        Message[] messages = folder.search(__getMessageTerm(messageId));

        if (messages.length != 1) {
          TsInterpreter.getCurrentLoggerStatic().warn("message '{}' does not exist to delete", messageId);
        } else {
          messages[0].setFlag(Flags.Flag.DELETED, true);
        }
      }
    } finally {
      folder.close(true);
    }
  }

  public TsEmailMessage fetchMessage(final TsString messageid, final Optional<TsString> mailbox)
      throws MessagingException {
    Preconditions.checkNotBlank(messageid);
    // Needs a store session. A Message-ID with anything other than exactly one match fails the
    // state check.
    com.google.common.base.Preconditions.checkState(this.store != null);

    Folder folder = this.__getFolder(mailbox);

    folder.open(Folder.READ_ONLY);

    try {
      Message[] messages = folder.search(new MessageIDTerm(messageid.asString()));

      com.google.common.base.Preconditions.checkState(messages.length == 1);

      return new TsEmailMessage(messages[0]);
    } finally {
      folder.close(false);
    }
  }

  public TsEmailMessageList fetchMessages(final ImmutableList<java.lang.String> messageIds,
      final Optional<TsString> mailbox) throws MessagingException {
    if (messageIds.isEmpty()) {
      throw new TsIllegalArgumentException("messageIds is empty");
    }

    com.google.common.base.Preconditions.checkState(this.store != null);

    // Ids here must be decimal message numbers. For example "17" becomes message 17, while a
    // Message-ID string makes parseInt throw NumberFormatException.
    int[] messageIdsArray = new int[messageIds.size()];

    for (int messageIdI = 0; messageIdI < messageIds.size(); ++messageIdI) {
      messageIdsArray[messageIdI] = Integer.parseInt(messageIds.get(messageIdI));
    }

    Folder folder = this.__getFolder(mailbox);

    folder.open(Folder.READ_ONLY);

    try {
      // getMessages(int[]) looks messages up by their position numbers within the folder.
      return new TsEmailMessageList(folder.getMessages(messageIdsArray));
    } finally {
      folder.close(false);
    }
  }

  public TsString getId() {
    return this.id;
  }

  public Optional<TsNumber> getPort() {
    return this.port;
  }

  public TsString getServer() {
    return this.server;
  }

  /**
   * Lists every message in the mailbox, or in INBOX when no mailbox is given.
   */
  public TsEmailMessageList listMailbox(final Optional<TsString> mailbox) throws MessagingException {
    Folder folder = this.__getFolder(mailbox);

    folder.open(Folder.READ_ONLY);

    try {
      return new TsEmailMessageList(folder.getMessages());
    } finally {
      folder.close(true);
    }
  }

  /**
   * Moves by copying then flagging originals deleted; the expunging close removes them. An empty
   * list or missing source folder does nothing. Ids are taken as in deleteMessages.
   */
  public void moveMessages(final ImmutableList<java.lang.String> messageIdList,
      final TsString path, final TsString newPath) throws MessagingException {
    if (messageIdList.isEmpty()) {
      return;
    }

    // Needs a store session.
    Folder sourceFolder = this.store.getFolder(path.asString());

    if (!sourceFolder.exists()) {
      return;
    }

    // The source is opened read-write because its messages are flagged deleted below.
    sourceFolder.open(Folder.READ_WRITE);

    Folder destinationFolder = this.store.getFolder(newPath.asString());

    // A missing destination is created to hold messages only.
    if (!destinationFolder.exists()) {
      destinationFolder.create(Folder.HOLDS_MESSAGES);
    }

    try {
      List<Message> messageList = new ArrayList<>();

      for (java.lang.String messageId : messageIdList) {
        Message[] found = sourceFolder.search(__getMessageTerm(messageId));

        if (found.length != 1) {
          TsInterpreter.getCurrentLoggerStatic().warn("message '{}' does not exist to move", messageId);
        } else {
          messageList.add(found[0]);
        }
      }

      // Only ids that matched exactly one message are copied and flagged, so the copy and the
      // delete act on the same set.
      Message[] messages = messageList.toArray(new Message[0]);

      sourceFolder.copyMessages(messages, destinationFolder);
      // Originals are flagged only after the copy, so an exception from copyMessages leaves them
      // unflagged.
      sourceFolder.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
    } finally {
      sourceFolder.close(true);
    }
  }

  public void open() throws MessagingException {
    // The protocol prefix builds keys such as mail.imap.host, and connect reads them from the
    // session properties.
    this.session.getProperties().put("mail." + this.protocol.getJavaMailName() + ".host",
        this.server.asString());

    if (this.port.isPresent()) {
      // toPlainString avoids exponent notation, so a port of 993 is written as "993" rather than
      // "9.93E+2".
      this.session.getProperties().put("mail." + this.protocol.getJavaMailName() + ".port",
          this.port.get().asBigDecimal().toPlainString());
    }

    if (this.store != null) {
      com.google.common.base.Preconditions.checkState(this.transport == null);

      this.store.connect();
    } else if (this.transport != null) {
      this.transport.connect();
    } else {
      throw new IllegalStateException();
    }
  }

  /**
   * Needs a store session. Both names are resolved in the same store before the rename.
   */
  public void renameDirectory(final TsString path, final TsString newName) throws MessagingException {
    Folder folder = this.store.getFolder(path.asString());
    Folder newFolder = this.store.getFolder(newName.asString());

    folder.renameTo(newFolder);
  }

  public void sendMessage(final TsEmailMessage message) {
    com.google.common.base.Preconditions.checkNotNull(message);
    // Needs a transport session that open has already connected. TsEmailMessage performs the send
    // itself.
    com.google.common.base.Preconditions.checkState(this.transport != null);

    message.send(this.transport);
  }

  @Override
  public java.lang.String toString() {
    return MoreObjects.toStringHelper(this)
        .add("id", this.id)
        .add("port", this.port.isPresent() ? this.port.get().intValue() : null)
        .add("protocol", this.protocol)
        .add("server", this.server)
        .toString();
  }

  /**
   * A number is a message number in the folder, as a start and row count give it; any other id is
   * a Message-ID, as a read lists it.
   */
  private static SearchTerm __getMessageTerm(final java.lang.String messageId) {
    // The pattern must match the whole string. "42" becomes message number 42, while "<a@host>" is
    // searched as a Message-ID. A digit string too large for an int makes parseInt throw.
    return messageId.matches("\\d+") ? new MessageNumberTerm(Integer.parseInt(messageId)) : new MessageIDTerm(messageId);
  }

  private Folder __getFolder(final Optional<TsString> mailbox) throws MessagingException {
    // An absent mailbox and an empty mailbox name both resolve to INBOX.
    if (!mailbox.isPresent() || mailbox.get().isEmpty()) {
      return this.store.getFolder("INBOX");
    } else {
      return this.store.getFolder(mailbox.get().asString());
    }
  }

  private final TsString id;
  private final Optional<TsNumber> port;
  private final Protocol protocol;
  private final TsString server;

  private final Session session;
  /**
   * Set by the constructor for store protocols only, and null for transports.
   */
  @Nullable
  private Store store = null;
  /**
   * Set by the constructor for transport protocols only, and null for stores.
   */
  @Nullable
  private Transport transport = null;

  /**
   * Names the request-scope variable "emailSessions".
   */
  public static final TsInterpretedVariable EMAIL_SESSIONS_VARIABLE =
      InterpretedVariableFactory.getInstance().valueOf(TsRequestScope.CANONICAL_ALIAS, TsString.valueOf("emailSessions"));
}
