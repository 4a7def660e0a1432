/*
 * Implements a mail-reading tag. call turns the MESSAGES, MESSAGESTART and MESSAGEROW arguments
 * into a list of message id strings through getMessageIds, then opens a TsEmailSession built from
 * the interpreter and the extra keyword arguments. It fetches those messages and returns them
 * either as a TsArray table or as an XML DOM document. Both output builders take their columns or
 * headers from the same parsed FIELDS string, and both read stream-valued fields fully into text.
 * getMessageIds is public and static, so other mail tags can share the same id selection rules.
 */
package com.ixrevex.sal.tag;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.converter.ObjectConverter;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.mail.TsEmailMessage;
import com.ixrevex.core.mail.TsEmailMessageList;
import com.ixrevex.core.mail.TsEmailSession;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.xml.FluentDocumentBuilderFactory;
import com.ixrevex.core.xml.dom.TsDomDocument;
import com.ixrevex.sal.SalLogMarkers;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.annotation.Nullable;
import javax.mail.MessagingException;
import javax.mail.util.SharedByteArrayInputStream;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class ReadMailAction extends TsNativeMethodTag {

  ReadMailAction() {
    super(SalLogMarkers.READMAIL_ACTION, TsVersion.ZERO);
  }

  /**
   * Accepts three shapes of MESSAGES: a TsArray, where the id is the cell at index 1 of each row;
   * a TsOrderedList, with one id per element; or any other value, whose string form is split into
   * ids. Without MESSAGES, the ids are consecutive numbers built from the start and the count.
   * Empty ids are dropped in every shape, so the result can be empty even when arguments are
   * given.
   */
  public static ImmutableList<String> getMessageIds(
      @Nullable final TsObject messages,
      @Nullable final TsNumberOrString messageStart,
      @Nullable final TsNumberOrString messageRow) {
    // Rejects calls that give neither a MESSAGES value nor both range bounds before any session
    // work starts; Guava reports this as an IllegalArgumentException.
    Preconditions.checkArgument(
        messages != null || (messageStart != null && messageRow != null),
        "must specify either MESSAGES or (MESSAGESTART and MESSAGEROW)");
    final ImmutableList.Builder<String> messageIdListBuilder = ImmutableList.builder();
    if (messages != null) {
      if (messages instanceof TsArray) {
        for (final TsArray.TsArrayRow messagesRow : ((TsArray) messages).rows()) {
          final String messageId = TsString.valueOf(messagesRow.get(1)).asString();
          if (!messageId.isEmpty()) {
            messageIdListBuilder.add(messageId);
          }
        }
      } else if (messages instanceof TsOrderedList) {
        final TsOrderedList<TsObject> messagesList = (TsOrderedList<TsObject>) messages;
        // Holds the list's monitor for the whole iteration, so the ids come from one consistent
        // state of the list with respect to other code that locks on it.
        synchronized (messagesList) {
          for (final TsObject messagesElement : messagesList.asIterable()) {
            final String messageId = TsString.valueOf(messagesElement).asString();
            if (!messageId.isEmpty()) {
              messageIdListBuilder.add(messageId);
            }
          }
        }
      } else {
        // Splits on commas, semicolons, spaces, tabs, CR and LF, so "3, 5;7" yields the three ids
        // 3, 5 and 7.
        final StringTokenizer messageIdTokenizer =
            new StringTokenizer(
                TsString.valueOf(messages).asString(),
                ",; \r\n\t");
        while (messageIdTokenizer.hasMoreTokens()) {
          final String messageIdToken = messageIdTokenizer.nextToken().trim();
          if (!messageIdToken.isEmpty()) {
            messageIdListBuilder.add(messageIdToken);
          }
        }
      }
    } else if (messageStart != null) {
      final int messageStartInt = TsNumber.valueOf(messageStart).intValue();
      final int messageRowInt = messageRow != null ? TsNumber.valueOf(messageRow).intValue() : 1;
      // The start must be zero or more and the count at least one, so this branch always produces
      // at least one id.
      Preconditions.checkArgument(messageStartInt >= 0);
      Preconditions.checkArgument(messageRowInt >= 1);
      // Produces messageRowInt ids counting up from the start: start 2 with row 3 yields "2", "3"
      // and "4".
      for (int messageI = messageStartInt; messageI < (messageStartInt + messageRowInt); ++messageI) {
        messageIdListBuilder.add(Integer.toString(messageI));
      }
    } else {
      throw new TsIllegalArgumentException(
          "must specify either messages || (messagestart && messagerow)");
    }
    return messageIdListBuilder.build();
  }

  /**
   * Computes the ids before opening the session, so bad selection arguments fail without making
   * any connection. The session is closed only when CLOSESESSION is given and truthy. Otherwise it
   * is left open after the call, including when fetching or conversion throws.
   */
  public TsObject call(
      final TsInterpreter interpreter,
      @KeywordOnly @Nullable final TsString mailbox,
      @KeywordOnly @Nullable final TsObject messages,
      @KeywordOnly @Nullable final TsNumberOrString messageStart,
      @KeywordOnly @Nullable final TsNumberOrString messageRow,
      @KeywordOnly @Nullable final TsString fields,
      @KeywordOnly @Nullable final TsObject closeSession,
      @KeywordOnly @Nullable final TsString type,
      @Kwds final TsImmutableMultimap<TsString, TsObject> kwds
      ) {
    final ImmutableList<String> messageIdList = getMessageIds(messages, messageStart, messageRow);
    final TsEmailSession session = new TsEmailSession(interpreter, kwds, PROTOCOL_DEFAULT);
    try {
      session.open();
      try {
        final TsEmailMessageList messageList =
            session.fetchMessages(messageIdList, Optional.fromNullable(mailbox));
        // A TYPE of XML or DOM, in any letter case, selects the document form; any other TYPE, or
        // none, gives the table form.
        if (type != null && (type.equalsIgnoreCase("XML") || type.equalsIgnoreCase("DOM"))) {
          return (TsObject) toXml(messageList, Optional.fromNullable(fields));
        } else {
          return __toArray(interpreter, messageList, Optional.fromNullable(fields));
        }
      } finally {
        if (closeSession != null && TsBoolean.valueOf(closeSession).asBoolean()) {
          session.close();
        }
      }
    } catch (final MessagingException e) {
      // Checked mail errors from any session step, including the close in the finally block, are
      // rethrown as the interpreter's exception type.
      throw TsException.wrap(e);
    }
  }

  /**
   * Builds a table whose first column is MessageId, followed by one column per parsed field name
   * in order. Each message adds one row holding its id, then its values in that same column order
   * as returned by getFieldValues.
   */
  private TsArray __toArray(
      final TsInterpreter interpreter,
      final TsEmailMessageList messageList,
      final Optional<TsString> fields)
      throws MessagingException {
    TsArray.Builder messagesArrayBuilder = TsArray.builder();
    messagesArrayBuilder.addColumnName("MessageId");
    final ImmutableList<String> fieldNames = TsEmailMessage.parseFieldsString(fields);
    for (final String fieldName : fieldNames) {
      messagesArrayBuilder.addColumnName(fieldName);
    }
    for (final TsEmailMessage message : messageList) {
      messagesArrayBuilder.addRow();
      messagesArrayBuilder.addCell(TsString.valueOf(message.getId()));
      for (final Object fieldValue : message.getFieldValues(fieldNames)) {
        final TsText value;
        // Stream values are read to the end into a byte buffer with any byte-order mark removed;
        // an IOException while reading is wrapped for the interpreter.
        if (fieldValue instanceof SharedByteArrayInputStream) {
          try {
            value = TsByteBuffer.wrapExcludingBom(
                IOUtils.toByteArray((SharedByteArrayInputStream) fieldValue));
          } catch (IOException e) {
            throw TsException.wrap(e);
          }
        } else {
          // Any other value goes through ObjectConverter, and the result is used as a text cell.
          value = (TsText) ObjectConverter.convert(interpreter, fieldValue, TsObject.class);
        }
        messagesArrayBuilder.addCell(value);
      }
    }
    return messagesArrayBuilder.build();
  }

  /**
   * Builds an EmailMessages root holding one Message per fetched message, each with a Headers
   * element of Name/Value pairs. The MessageBody field instead becomes its own element directly
   * under Message. It comes before Headers there, because Headers is attached only after the field
   * loop ends.
   */
  private TsDomDocument toXml(
      final TsEmailMessageList messageList,
      final Optional<TsString> fields)
      throws MessagingException {
    final ImmutableList<String> fieldNames = TsEmailMessage.parseFieldsString(fields);

    final Document document;
    try {
      document = FluentDocumentBuilderFactory.newInstance()
          .newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
    final Element emailMessagesElement = document.createElement("EmailMessages");
    int messageI = 0;
    for (final TsEmailMessage message : messageList) {
      final Element messageElement = document.createElement("Message");
      // ID is the message's zero-based position in the fetched list, not the id used to fetch it:
      // the third message gets ID "2".
      messageElement.setAttribute("ID", Integer.toString(messageI));
      final Element headersElement = document.createElement("Headers");
      for (final String fieldName : fieldNames) {
        // A field the message lacks becomes null and produces an empty Value or MessageBody
        // element rather than being skipped.
        final Object rawFieldValue = message.getFieldValue(fieldName).orNull();
        // Stream-valued fields such as bodies are read fully as text, with any byte-order mark
        // left out; other non-string values are written in their string form.
        final Object fieldValue;
        if (rawFieldValue instanceof SharedByteArrayInputStream) {
          try {
            fieldValue = TsString.valueOf(TsByteBuffer.wrapExcludingBom(
                IOUtils.toByteArray((SharedByteArrayInputStream) rawFieldValue))).asString();
          } catch (IOException e) {
            throw TsException.wrap(e);
          }
        } else if (rawFieldValue != null && !(rawFieldValue instanceof String)) {
          fieldValue = String.valueOf(rawFieldValue);
        } else {
          fieldValue = rawFieldValue;
        }
        if (fieldName.equals("MessageBody")) {
          final Element messageBodyElement = document.createElement("MessageBody");
          if (fieldValue != null) {
            messageBodyElement.appendChild(document.createTextNode((String) fieldValue));
          }
          messageElement.appendChild(messageBodyElement);
        } else {
          final Element headerElement = document.createElement("Header");
          final Element nameElement = document.createElement("Name");
          nameElement.appendChild(document.createTextNode(fieldName));
          headerElement.appendChild(nameElement);
          final Element valueElement = document.createElement("Value");
          if (fieldValue != null) {
            valueElement.appendChild(document.createTextNode((String) fieldValue));
          }
          headerElement.appendChild(valueElement);
          headersElement.appendChild(headerElement);
        }
      }
      messageElement.appendChild(headersElement);
      emailMessagesElement.appendChild(messageElement);
      ++messageI;
    }
    document.appendChild(emailMessagesElement);
    return new TsDomDocument(document);
  }

  /**
   * Handed as the protocol default to each TsEmailSession this action creates.
   */
  public static final TsString PROTOCOL_DEFAULT = TsString.valueOf("POP3");
}
