/*
 * Two script-callable tags that build and send mail. Email assembles a MimeMessage from keyword
 * arguments (body, attachment files, raw header lines and any other keywords as headers) and
 * returns it as a TsEmailMessage. That value is the message argument SendMailAction.call takes,
 * which opens an email session, sends, and then closes the session when it built it or when
 * closeSession asks. Configuration read through the interpreter's scope stack supplies the
 * attachment path prefix and the fallback From address.
 */
package com.ixrevex.sal.tag;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.mail.TsEmailMessage;
import com.ixrevex.core.mail.TsEmailSession;
import com.ixrevex.core.util.TsImmutableCollection;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.sal.SalLogMarkers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

final class SendMailAction
    extends TsNativeMethodTag
{
    static final class Email
        extends TsNativeMethodTag
    {
        Email()
        {
            super(SalLogMarkers.EMAIL);
        }

        public TsEmailMessage
        call(final TsInterpreter interpreter,
             @KeywordOnly @Nullable final TsObject attachment,
             @KeywordOnly @Nullable final TsObject body,
             @KeywordOnly @Nullable final TsString contentType,
             @KeywordOnly @Nullable final TsString customHeader,
             @KeywordOnly @Nullable final TsText wrap,
             @Kwds final TsImmutableMultimap<TsString, TsObject> kwds)
        {
            // The message has no mail Session of its own; transport is left to the TsEmailSession
            // used by SendMailAction.
            final MimeMessage message = new MimeMessage((Session)null);

            // The body is turned into a string once here; null means no body part is produced in
            // either branch below.
            final TsString bodyString = ((body != null) ?
                                         TsString.valueOf(body) :
                                         null);

            try {
                // Any attachment argument switches to a multipart/mixed message, with the body, if
                // given, as the first part ahead of the files.
                if (attachment != null) {
                    final MimeMultipart multipart = new MimeMultipart("mixed");
                    
                    if (bodyString != null) {
                        final InternetHeaders bodyHeaders = new InternetHeaders();
                        // Without an explicit contentType the body is labelled text/plain, the
                        // same default as the single-part branch.
                        bodyHeaders.setHeader("Content-Type", ((contentType != null) ? contentType.asString() : "text/plain"));
                        multipart.addBodyPart(new MimeBodyPart(bodyHeaders, bodyString.asString().getBytes()));
                    }
                    
                    // construct file paths from the attachment list
                    
                    final List<File> attachmentFilePaths = Lists.newArrayList();
                    
                    // The configured path prefix is a template evaluated at call time. An empty
                    // template or an empty result leaves pathPrefix null, so attachment names are
                    // used exactly as written.
                    final TsCompiledTmlString pathPrefixTml = interpreter.getCurrentScopeStack().getConfigurationStack().getPathPrefix();
                    final File pathPrefix;

                    if (!pathPrefixTml.isEmpty()) {
                        final String pathPrefixString = TsString.valueOf(interpreter.evalAndJoin(pathPrefixTml.getCode())).asString();
                        if (!pathPrefixString.isEmpty()) {
                            pathPrefix = new File(pathPrefixString);
                        } else {
                            pathPrefix = null;
                        }
                    } else {
                        pathPrefix = null;
                    }

                    final Iterable<TsObject> attachmentList;
                    
                    // A collection yields one attachment per element; any other object is treated
                    // as a single attachment name.
                    if (attachment instanceof TsImmutableCollection) {
                        attachmentList = (TsImmutableCollection<TsObject>)attachment;
                    } else {
                        attachmentList = ImmutableList.of(attachment);
                    }
                        
                    for (final TsObject attachmentItem : attachmentList) {
                        final String attachmentString = TsString.valueOf(attachmentItem).asString();
                        
                        final File attachmentFilePath;
                        
                        if (pathPrefix != null) {
                            // With prefix "/data" and attachment "report.pdf" this resolves to
                            // /data/report.pdf.
                            attachmentFilePath = new File(pathPrefix, attachmentString);
                        } else {
                            attachmentFilePath = new File(attachmentString);
                        }

                        attachmentFilePaths.add(attachmentFilePath);
                    }

                    // construct the mime body parts for each attachment
                    
                    for (final File attachmentFilePath : attachmentFilePaths) {
                        // Missing paths and non-regular files such as directories are only warned
                        // about, so one bad name does not stop the message from being built.
                        if (!attachmentFilePath.isFile()) {
                            _warn(interpreter,
                                  "attachment {} does not exist, skipping",
                                  attachmentFilePath);

                            continue;
                        }
                        
                        // probeContentType returns null when it cannot determine a type, hence the
                        // generic fallback below.
                        String attachmentContentType = Files.probeContentType(attachmentFilePath.toPath());
                        
                        if (attachmentContentType == null) {
                            attachmentContentType = "application/octet-stream";
                        }
                        
                        final MimeBodyPart attachmentBodyPart = new MimeBodyPart();

                        attachmentBodyPart.attachFile(attachmentFilePath);
                        // Set after attachFile, so the probed or fallback type is the Content-Type
                        // the part ends up with.
                        attachmentBodyPart.setHeader("Content-Type", attachmentContentType);

                        multipart.addBodyPart(attachmentBodyPart);
                    }
                    
                    message.setContent(multipart);
                } else if (bodyString != null) {
                    // Without attachments the body is the whole content of a single-part message.
                    message.setContent(bodyString.asString(), ((contentType != null) ?
                                                               contentType.asString() :
                                                               "text/plain"));
                }
                
                if ((customHeader != null) && !customHeader.isEmpty()) {
                    // Each line, split on LF or CRLF, is added as a raw "Name: value" header line;
                    // existing headers are kept, not replaced.
                    for (final String headerLine : customHeader.asString().split("\\r?\\n")) {
                        message.addHeaderLine(headerLine);
                    }
                }

                // Every remaining keyword becomes a header, and since each multimap entry is added
                // separately, a repeated keyword yields repeated headers.
                for (final Map.Entry<TsString, TsObject> kwd : kwds.entries()) {
                    message.addHeader(kwd.getKey().asString(), TsString.valueOf(kwd.getValue()).asString());
                }

                // The configured sender is used only when neither customHeader nor the keywords
                // supplied a From header.
                if (message.getFrom() == null) {
                    message.setFrom(interpreter.getCurrentScopeStack().getConfigurationStack().getMailFrom().asString());
                }
            } catch (final IOException | MessagingException e) {
                // Checked mail and file errors are rethrown as script-level exceptions.
                throw TsException.wrap(e);
            }
            
            return new TsEmailMessage(message);
        }
    }

    SendMailAction()
    {
        super(SalLogMarkers.SENDMAIL_ACTION);
    }

    public void
    call(final TsInterpreter interpreter,
         final TsEmailMessage message,
         @KeywordOnly @Nullable final TsObject closeSession,
         @KeywordOnly @Nullable TsEmailSession session,
         @Kwds final TsImmutableMultimap<TsString, TsObject> kwds)
    {
        // Ownership is recorded before the parameter is reassigned, because afterwards session is
        // never null.
        final boolean ownsSession = (session == null);
        if (session == null) {
            // Here the keywords configure the new session rather than adding headers, with SMTP as
            // the default protocol.
            session = new TsEmailSession(interpreter,
                                         kwds,
                                         PROTOCOL_DEFAULT);
        }
        
        try
        {
            // Opening happens outside the inner try, so if open throws, close is not attempted.
            session.open();

            try
            {
                session.sendMessage(message);
            }
            finally
            {
                // A passed session stays open unless closeSession is truthy, so one session can be
                // reused for several sends; a session built here is always closed. The check runs
                // in finally so a failed send still honours it.
                if (ownsSession || ((closeSession != null) && TsBoolean.valueOf(closeSession).asBoolean())) {
                    session.close();
                }
            }
        }
        catch (final MessagingException e)
        {
            // Mail failures from open, send or close surface as script-level exceptions.
            throw TsException.wrap(e);
        }
    }

    /**
     * Protocol passed only when call builds its own session.
     */
    private static final TsString PROTOCOL_DEFAULT = TsString.valueOf("SMTP");
}
