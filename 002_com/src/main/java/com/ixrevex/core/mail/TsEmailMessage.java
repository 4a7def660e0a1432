/*
 * Wraps a JavaMail MimeMessage so header edits (add, append, replace, remove) work on a deep copy
 * and return that copy, leaving the receiver unchanged. Messages come in by parsing serialized
 * text or by re-reading another Message's bytes, and go out as text or through a Transport, which
 * stamps a sent date on this instance. Single-valued headers are read into typed Field subclasses
 * chosen by header name: content disposition, content type, address list or plain string. An
 * optional part number selects a body part of multipart content instead of the top-level message.
 * A static initializer sets a JavaMail property and registers content handlers before any message
 * is built.
 */
package com.ixrevex.core.mail;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.sun.mail.util.LineOutputStream;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsLegacyObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;
import javax.annotation.Nullable;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;
import javax.mail.internet.ParseException;

public final class TsEmailMessage implements TsAssignmentCopyable, TsDeepCopyable,
		TsLegacyObject {

	/**
	 * Typed view of one header value; appendValue returns a new Field instead of changing this
	 * one, and appendField writes getValue().toString() back as the header text.
	 */
	public static abstract class Field {
		private final String name;

		protected Field(final String name) {
			this.name = com.ixrevex.core.util.Preconditions.checkNotEmpty(name);
		}

		public abstract Field appendValue(final String thatValue);

		public String getName() {
			return name;
		}

		public abstract Object getValue();
	}

	public static final class StringField extends Field {
		private final String value;

		public StringField(final String name, final String value) {
			super(name);
			this.value = com.ixrevex.core.util.Preconditions.checkNotEmpty(value);
		}

		@Override
		public StringField appendValue(final String thatValue) {
			// The result holds only thatValue, so appending to a plain string header replaces the
			// old text rather than joining it.
			return new StringField(getName(), thatValue);
		}

		@Override
		public String getValue() {
			return value;
		}
	}

	public static final class AddressField extends Field {

		public static final class InternetAddressList {

			private final ImmutableList<InternetAddress> list;

			public InternetAddressList(final ImmutableList<InternetAddress> list) {
				this.list = Preconditions.checkNotNull(list);
			}

			public InternetAddressList(final InternetAddress element) {
				// ImmutableList.of throws NullPointerException on a null element, so a null
				// address fails here.
				this.list = ImmutableList.of(element);
			}

			public InternetAddressList(final String elements) {
				final ImmutableList.Builder<InternetAddress> builder = ImmutableList.builder();
				for (final String elementString : elements.split(",")) {
					InternetAddress element;
					try {
						element = new InternetAddress(elementString);
					} catch (final AddressException e) {
						throw TsException.wrap(e);
					}
					builder.add(element);
				}
				this.list = builder.build();
			}

			@Override
			public String toString() {
				final StringBuilder stringBuilder = new StringBuilder();
				for (int elementI = 0; elementI < list.size(); ++elementI) {
					final InternetAddress address = list.get(elementI);
					if (elementI > 0) {
						stringBuilder.append(',');
					}
					stringBuilder.append(address.toString());
				}
				return stringBuilder.toString();
			}
		}

		private final InternetAddressList value;

		public AddressField(final String name, final InternetAddress value) {
			super(name);
			this.value = new InternetAddressList(value);
		}

		public AddressField(final String name, final InternetAddressList value) {
			super(name);
			this.value = Preconditions.checkNotNull(value);
		}

		public AddressField(final String name, final String value) {
			super(name);
			this.value = new InternetAddressList(value);
		}

		public AddressField appendValue(final InternetAddressList thatValue) {
			final ImmutableList.Builder<InternetAddress> builder = ImmutableList.builder();
			builder.addAll(value.list);
			builder.addAll(thatValue.list);
			return new AddressField(getName(), new InternetAddressList(builder.build()));
		}

		@Override
		public AddressField appendValue(final String thatValue) {
			return appendValue(new InternetAddressList(thatValue));
		}

		@Override
		public InternetAddressList getValue() {
			return value;
		}
	}

	public static final class ContentDispositionField extends Field {

		/**
		 * Parsing sits in a static helper because the String constructor must call this(...) first
		 * and so cannot wrap the ParseException itself.
		 */
		private static ContentDisposition __parse(final String value) {
			try {
				return new ContentDisposition(value);
			} catch (final ParseException e) {
				throw TsException.wrap(e);
			}
		}

		private final ContentDisposition value;

		public ContentDispositionField(final String name, final ContentDisposition value) {
			super(name);
			this.value = Preconditions.checkNotNull(value);
		}

		public ContentDispositionField(final String name, final String value) {
			this(name, __parse(value));
		}

		public ContentDispositionField appendValue(final ContentDisposition thatValue) {
			// Appending is unsupported for this header kind; the String overload parses thatValue
			// first, so malformed input fails with a wrapped ParseException before this throws.
			throw new UnsupportedOperationException();
		}

		@Override
		public ContentDispositionField appendValue(final String thatValue) {
			try {
				return appendValue(new ContentDisposition(thatValue));
			} catch (final ParseException e) {
				throw TsException.wrap(e);
			}
		}

		@Override
		public ContentDisposition getValue() {
			return value;
		}
	}

	public static final class ContentTypeField extends Field {

		/**
		 * Same static-helper pattern as the disposition field, so the String constructor can
		 * delegate through this(...).
		 */
		private static ContentType __parse(final String value) {
			try {
				return new ContentType(value);
			} catch (final ParseException e) {
				throw TsException.wrap(e);
			}
		}

		private final ContentType value;

		public ContentTypeField(final String name, final ContentType value) {
			super(name);
			this.value = Preconditions.checkNotNull(value);
		}

		public ContentTypeField(final String name, final String value) {
			this(name, __parse(value));
		}

		/**
		 * Always throws; the String overload reaches this only after thatValue parses as a content
		 * type.
		 */
		public ContentTypeField appendValue(final ContentType thatValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		public ContentTypeField appendValue(final String thatValue) {
			try {
				return appendValue(new ContentType(thatValue));
			} catch (final ParseException e) {
				throw TsException.wrap(e);
			}
		}

		@Override
		public ContentType getValue() {
			return value;
		}
	}

	static {

		// JVM-wide setting that lets MimeMultipart parse multipart content with no body parts
		// instead of failing.
		System.setProperty("mail.mime.multipart.allowempty", "true");

		// Register the JavaMail content handlers with the activation framework
		final MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
		// Each entry maps a MIME type to a handler class used when content is read or written;
		// storing the edited map back as the default makes later lookups use these entries.
		mc.addMailcap(
				"text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
		mc.addMailcap(
				"text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
		mc.addMailcap(
				"text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
		mc.addMailcap(
				"multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
		mc.addMailcap(
				"multipart/mixed;; x-java-content-handler=com.sun.mail.handlers"
						+ ".multipart_mixed");
		CommandMap.setDefaultCommandMap(mc);
	}

	/**
	 * Parses the serialized text as a MIME message with no session; I/O and parse errors are
	 * rethrown wrapped.
	 */
	public static TsEmailMessage import_(final TsString message) {
		try (final ByteArrayInputStream is = new ByteArrayInputStream(message.getBytes())) {
			return new TsEmailMessage(new MimeMessage((Session) null, is));
		} catch (IOException | MessagingException e) {
			throw TsException.wrap(e);
		}
	}

	/**
	 * Splits on any of colon, semicolon or comma, trims each token and drops those left empty;
	 * absent input gives an empty list. E.g. "To; Cc,,Subject" yields [To, Cc, Subject].
	 */
	public static ImmutableList<String> parseFieldsString(final Optional<TsString> fields) {
		final ImmutableList.Builder<String> parsedFieldsBuilder = ImmutableList.builder();
		if (fields.isPresent()) {
			final StringTokenizer fieldsTokenizer = new StringTokenizer(
					fields.get().asString(), ":;,");
			while (fieldsTokenizer.hasMoreTokens()) {
				final String field = fieldsTokenizer.nextToken().trim();
				if (!field.isEmpty()) {
					parsedFieldsBuilder.add(field);
				}
			}
		}
		return parsedFieldsBuilder.build();
	}

	/**
	 * The only instance state; header edits never change it on the receiver, but send sets its
	 * sent date.
	 */
	private MimeMessage message;

	/**
	 * Upper-case so the parser can match header names case-insensitively after calling
	 * toUpperCase.
	 */
	private static final ImmutableList<String> addressFieldNames = ImmutableList
			.of("FROM", "SENDER", "TO", "RESENT-TO", "CC", "RESENT-CC", "BCC",
					"RESENT-BCC",
					"REPLY-TO");

	/**
	 * Starts with an empty text/plain body so content reads and serialization have content to work
	 * with.
	 */
	public TsEmailMessage() {
		message = new MimeMessage((Session) null);
		try {
			message.setContent("", "text/plain");
		} catch (final MessagingException e) {
			throw TsException.wrap(e);
		}
	}

	/**
	 * Serializes the source and parses the bytes back, so this object owns a separate MimeMessage;
	 * flags are copied afterwards because they are not in the serialized form.
	 */
	public TsEmailMessage(final javax.mail.Message message) {
		// Use the JavaMail class loader while copying so content handlers resolve
		final ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			// The context class loader is switched for the copy and restored in the finally block
			// even when copying fails.
			Thread.currentThread().setContextClassLoader(Session.class.getClassLoader());
			try {
				final int messageSize = message.getSize();
				// getSize can report -1 when unknown, so only a positive size presizes the buffer.
				try (final ByteArrayOutputStream bos = messageSize > 0
						? new ByteArrayOutputStream(messageSize)
						: new ByteArrayOutputStream()) {
					message.writeTo(bos);
					try (final ByteArrayInputStream bis = new ByteArrayInputStream(
							bos.toByteArray())) {
						this.message = new MimeMessage((Session) null, bis);
						this.message.setFlags(message.getFlags(), true);
					}
				} catch (final IOException e) {
					throw TsException.wrap(e);
				}
			} catch (final MessagingException e) {
				throw TsException.wrap(e);
			}
		} finally {
			Thread.currentThread().setContextClassLoader(oldClassLoader);
		}
	}

	public TsEmailMessage addField(final TsString name, final TsString value,
			final Optional<TsNumber> partid) {
		// addHeader keeps any existing header of the same name and adds another line for it.
		final TsEmailMessage clone = deepCopy();
		try {
			clone.getPart(partid).addHeader(name.asString(), value.asString());
			return clone;
		} catch (final MessagingException e) {
			throw TsException.wrap(e);
		}
	}

	public TsEmailMessage appendField(final TsString name, final TsString value,
			final Optional<TsNumber> partid) {
		final Optional<Field> field = getField(name, partid);
		if (field.isPresent()) {
			final Field newField = field.get().appendValue(value.asString());
			return replaceField(name, TsString.valueOf(newField.getValue().toString()),
					partid);
		} else {
			return addField(name, value, partid);
		}
	}

	@Override
	public TsObject copyOnAssignment() {
		return deepCopy();
	}

	@Override
	public TsEmailMessage deepCopy() {
		try {
			// The copy constructor re-serializes the new MimeMessage into one of its own, so edits
			// on the result never reach this message.
			return new TsEmailMessage(new MimeMessage(message));
		} catch (final MessagingException e) {
			throw TsException.wrap(e);
		}
	}

	public TsString export() {
		try (final ByteArrayOutputStream os = new ByteArrayOutputStream()) {
			message.writeTo(os);
			// Decodes the bytes with the platform default charset; failures surface as
			// IllegalStateException rather than the wrapped form used elsewhere.
			return TsString.valueOf(new String(os.toByteArray()));
		} catch (IOException | MessagingException e) {
			throw new IllegalStateException(e);
		}
	}

	public ImmutableList<String> getAllHeaderLines() {
		try {
			final Enumeration e = message.getAllHeaderLines();
			final ImmutableList.Builder<String> builder = ImmutableList.builder();
			while (e.hasMoreElements()) {
				builder.add((String) e.nextElement());
			}
			return builder.build();
		} catch (final MessagingException e) {
			throw TsException.wrap(e);
		}
	}

	public Optional<Object> getContent() {
		try {
			// Any failure to read the content yields absent instead of an exception.
			return Optional.of(message.getContent());
		} catch (IOException | MessagingException e) {
			return Optional.absent();
		}
	}

	public String getContentType() {
		try {
			return message.getContentType();
		} catch (final MessagingException e) {
			// Falls back to text/plain when the header cannot be read.
			return "text/plain";
		}
	}

	/**
	 * Looks only at the top-level headers, unlike the overload that takes a part number.
	 */
	public Optional<Field> getField(final String name) {
		try {
			return __getField(name, message.getHeader(name));
		} catch (final MessagingException e) {
			throw TsException.wrap(e);
		}
	}

	public Optional<Field> getField(final TsString name,
			final Optional<TsNumber> partid) {
		try {
			return __getField(name.asString(),
					getPart(partid).getHeader(name.asString()));
		} catch (final MessagingException e) {
			throw TsException.wrap(e);
		}
	}

	public Optional<Object> getFieldValue(final String fieldName)
			throws MessagingException {
		return Optional.fromNullable(__getFieldValueNullable(fieldName));
	}

	/**
	 * Values keep the order of fieldNames; the first name with no value stops the whole call with
	 * a MessagingException.
	 */
	public ImmutableList<Object> getFieldValues(final ImmutableList<String> fieldNames)
			throws MessagingException {
		final ImmutableList.Builder<Object> fieldValuesBuilder = ImmutableList.builder();
		for (final String fieldName : fieldNames) {
			final Object fieldValue = __getFieldValueNullable(fieldName);
			if (fieldValue != null) {
				fieldValuesBuilder.add(fieldValue);
			} else {
				throw new MessagingException("no such field " + fieldName);
			}
		}
		return fieldValuesBuilder.build();
	}

	public String getId() {
		try {
			return message.getMessageID();
		} catch (final MessagingException e) {
			throw TsException.wrap(e);
		}
	}

	/**
	 * Absent selects the whole message; a present number indexes the body parts of multipart
	 * content from zero. Content that cannot be read is reported as missing, and non-multipart
	 * content is rejected.
	 */
	public MimePart getPart(final Optional<TsNumber> partid) {
		Preconditions.checkNotNull(partid);
		if (partid.isPresent()) {
			final Object content;
			try {
				content = message.getContent();
			} catch (final IOException e) {
				throw new TsIllegalArgumentException("message has no content");
			} catch (final MessagingException e) {
				throw TsException.wrap(e);
			}
			if (content instanceof MimeMultipart) {
				try {
					return (MimePart) ((MimeMultipart) content).getBodyPart(
							partid.get().intValue());
				} catch (final MessagingException e) {
					throw TsException.wrap(e);
				}
			} else {
				throw new TsIllegalArgumentException("content is not multipart");
			}
		} else {
			return message;
		}
	}

	public java.util.Date getSentDate() {
		try {
			return message.getSentDate();
		} catch (final MessagingException e) {
			throw TsException.wrap(e);
		}
	}

	/**
	 * Can be -1 when the size is unknown.
	 */
	public int getSize() throws MessagingException {
		return message.getSize();
	}

	public TsEmailMessage removeField(final TsString name,
			final Optional<TsNumber> partid) {
		final TsEmailMessage clone = deepCopy();
		try {
			// Removes every header with that name; a missing header is not an error.
			clone.getPart(partid).removeHeader(name.asString());
			return clone;
		} catch (final MessagingException e) {
			throw TsException.wrap(e);
		}
	}

	public TsEmailMessage replaceField(final TsString name, final TsString value,
			final Optional<TsNumber> partid) {
		final TsEmailMessage clone = deepCopy();
		try {
			// setHeader replaces all existing headers of that name with this single value.
			clone.getPart(partid).setHeader(name.asString(), value.asString());
			return clone;
		} catch (final MessagingException e) {
			throw TsException.wrap(e);
		}
	}

	/**
	 * Unlike the header edits, this changes this message: a missing sent date is set to now before
	 * sending to every recipient address in its headers.
	 */
	public void send(final Transport transport) {
		try {
			if (message.getSentDate() == null) {
				message.setSentDate(new java.util.Date());
			}
			transport.sendMessage(message, message.getAllRecipients());
		} catch (final MessagingException e) {
			throw TsException.wrap(e);
		}
	}

	@Override
	public String toString() {
		// Serializes the whole message on each call, so failures propagate as
		// IllegalStateException.
		return MoreObjects.toStringHelper(this).addValue(export().asString()).toString();
	}

	/**
	 * A missing header gives absent; a header that occurs more than once fails the state check
	 * with IllegalStateException.
	 */
	private Optional<Field> __getField(final String name, final String[] values) {
		if (values == null) {
			return Optional.absent();
		} else {
			Preconditions.checkState(values.length == 1);
			final String value = values[0];
			return Optional.of(__parseField(name, value));
		}
	}

	@Nullable
	private Object __getFieldValueNullable(final String fieldName)
			throws MessagingException {
		// Three reserved names are matched case-sensitively before any header lookup; every other
		// name is read as a top-level header.
		if (fieldName.equals("MessageBody")) {
			return getContent().orNull();
		} else if (fieldName.equals("Raw Header")) {
			try (final ByteArrayOutputStream os = new ByteArrayOutputStream()) {
				try (final LineOutputStream los = new LineOutputStream(os)) {
					for (final String headerLine : getAllHeaderLines()) {
						los.writeln(headerLine);
					}
					// The trailing empty line ends the header block, as in a serialized MIME
					// message.
					los.writeln();
					return new String(os.toByteArray());
				}
			} catch (final IOException e) {
				throw new IllegalStateException(e);
			}
		} else if (fieldName.equals("Size")) {
			// Returned as an Integer, -1 when the size is unknown.
			return message.getSize();
		} else {
			final Optional<Field> field = getField(fieldName);
			if (field.isPresent()) {
				// Values are rendered through toString, so address lists come back comma-joined.
				return field.get().getValue().toString();
			} else {
				return null;
			}
		}
	}

	/**
	 * Header names are matched case-insensitively, e.g. "reply-to" uppercases to REPLY-TO and
	 * gives an AddressField, while "Subject" falls through to a StringField.
	 */
	private Field __parseField(final String name, final String value) {
		if (name.equalsIgnoreCase("CONTENT-DISPOSITION")) {
			return new ContentDispositionField(name, value);
		} else if (name.equalsIgnoreCase("CONTENT-TYPE")) {
			return new ContentTypeField(name, value);
		} else if (addressFieldNames.contains(name.toUpperCase())) {
			return new AddressField(name, value);
		} else {
			return new StringField(name, value);
		}
	}
}
