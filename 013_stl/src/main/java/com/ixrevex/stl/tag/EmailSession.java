/*
 * Implements a script tag that opens, uses and closes mail sessions kept in a list bound to
 * TsEmailSession.EMAIL_SESSIONS_VARIABLE in the interpreter's scope stack. Every call resolves
 * that list first, and creates and binds an empty one if it is absent. OPEN checks its arguments,
 * builds credentials, opens a TsEmailSession and appends it to the list. The other commands pick a
 * session by case-insensitive id, or take the first one when no id is given, then close it,
 * delete, list, fetch or send messages. So an OPEN must precede them, or they fail with an
 * unknown-session error.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.converter.ObjectConverter;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.mail.TsEmailMessage;
import com.ixrevex.core.mail.TsEmailMessageList;
import com.ixrevex.core.mail.TsEmailSession;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import java.lang.Object;
import java.util.Iterator;

import javax.annotation.Nullable;
import javax.mail.MessagingException;

final class EmailSession extends TsNativeMethodTag {
    
    /**
     * The names accepted for COMMAND. Parsing through valueOf makes any other name fail before the
     * session list is touched.
     */
    enum Command {
        
        CLOSE,
        DELETE,
        LIST,
        OPEN,
        RETRIEVE,
        SEND
        
    }
    
    EmailSession() {
        
        super(StlLogMarkers.EMAILSESSION);
        
    }
    
    public @Nullable TsObject call(final TsInterpreter interpreter,
            final TsString command,
            
            @KeywordOnly @Nullable final TsString sessionid,
            @Nullable final TsString protocol,
            @KeywordOnly @Nullable final TsString server,
            @KeywordOnly @Nullable final TsNumber port,
            
            @KeywordOnly @Nullable final TsString username,
            @KeywordOnly @Nullable final TsString password,
            
            @KeywordOnly @Nullable final TsString mailbox,
            @KeywordOnly @Nullable final TsString mode,
            @KeywordOnly @Nullable final TsString fields,
            
            @KeywordOnly @Nullable final TsString messageid,
            @KeywordOnly @Nullable final TsString name,
            @KeywordOnly @Nullable final TsString scope,
            
            @KeywordOnly @Nullable final TsCredentials credentials) {
        
        // Upper-casing makes the command case-insensitive: "list" becomes LIST, while "lst" makes
        // valueOf throw IllegalArgumentException.
        Command action = Command.valueOf(command.asString().toUpperCase());
        
        //
        // Retrieve the list of existing sessions in the current scope.
        //
        
        TsMutableOrderedList<TsObject> existingSessionsList;
        
        try {
            
            // Every call that resolves the same variable shares this list, so sessions opened by
            // one call are visible to later calls.
            existingSessionsList = (TsMutableOrderedList<TsObject>)interpreter.getCurrentScopeStack().resolveVariableChecked(TsEmailSession.EMAIL_SESSIONS_VARIABLE).get();
            
        } catch (NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
            
            // A fresh list of TsObject elements, with no flags and case- and type-sensitive
            // comparison. It is bound right away, so an OPEN below adds to the stored list.
            existingSessionsList = new TsMutableOrderedList<>(Optional.absent(),
                    Optional.absent(),
                    TsObject.class,
                    TsOrderedList.Flags.NONE,
                    Sensitivity.CASE_AND_TYPE_SENSITIVE);
            
            interpreter.getCurrentScopeStack().bindVariable(TsEmailSession.EMAIL_SESSIONS_VARIABLE, existingSessionsList);
            
        }
        
        if (action == Command.OPEN) {
            
            Preconditions.checkArgument(protocol != null, "must specify PROTOCOL");
            // SESSIONID and SERVER must be non-empty, while PROTOCOL only has to be present.
            Preconditions.checkArgument(sessionid != null && !sessionid.isEmpty(), "must specify SESSIONID");
            Preconditions.checkArgument(server != null && !server.isEmpty(), "must specify SERVER");
            
            // An explicit CREDENTIALS object wins. USERNAME and PASSWORD are used only when it is
            // missing, and a PASSWORD without a USERNAME yields no credentials at all.
            Optional<TsCredentials> resolvedCredentials = Optional.fromNullable(credentials);
            
            if (!resolvedCredentials.isPresent() && (username != null)) {
                
                resolvedCredentials = Optional.of(TsCredentials.create(Optional.fromNullable(password), username));
                
            }
            
            TsEmailSession session = new TsEmailSession(interpreter,
                    resolvedCredentials,
                    Optional.fromNullable(sessionid),
                    Optional.fromNullable(port),
                    protocol,
                    Optional.fromNullable(server));
            
            try {
                
                session.open();
                
            } catch (MessagingException e) {
                
                throw TsException.wrap(e);
                
            }
            
            // The session is appended only after open returns normally, so a failed open leaves
            // the list unchanged.
            existingSessionsList.add(session);
            
            return null;
            
        }
        
        //
        // Resolve the specified session; without a session ID the first one is used.
        //
        
        TsEmailSession session = null;
        
        // Lookup and removal run under the list's monitor, so two CLOSE calls for the same id
        // cannot both take that session out of the list.
        synchronized (existingSessionsList) {
            
            for (final Iterator<TsObject> sessionIterator = existingSessionsList.asIterable().iterator(); sessionIterator.hasNext(); ) {
                
                final TsObject existingSessionObject = sessionIterator.next();
                
                // Entries of any other type are skipped.
                if (!(existingSessionObject instanceof TsEmailSession)) {
                
                    continue;
                    
                }
                
                final TsEmailSession existingSession = (TsEmailSession)existingSessionObject;
                
                // With no SESSIONID, or an empty one, the first session in list order is chosen,
                // which is the earliest OPEN still in the list.
                if ((sessionid == null) || sessionid.isEmpty()) {
                    
                    session = existingSession;
                    
                    if (action == Command.CLOSE) {
                        
                        // CLOSE removes the session through the iterator during the lookup, before
                        // close is called below.
                        sessionIterator.remove();
                        
                    }
                    
                    break;
                    
                } else if (existingSession.getId().equalsIgnoreCase(sessionid)) {
                    
                    // Ids are compared ignoring case, so "mail1" matches a session opened as
                    // "MAIL1".
                    session = existingSession;
                    
                    if (action == Command.CLOSE) {
                        
                        sessionIterator.remove();
                        
                    }
                    
                    break;
                    
                }
                
            }
            
        }
        
        //
        // Use the specified arguments to call the operative functionality.
        //
        
        if (session == null) {
            
            // Also raised when the list holds no session and no SESSIONID was given; the message
            // then shows 'null'.
            throw new TsIllegalArgumentException("unknown session '" + String.valueOf(sessionid) + "'");
            
        }
        
        try {
            
            // The switch runs on the upper-cased text rather than on the enum. OPEN has already
            // returned by this point, so it has no case here.
            final String actionString = command.asString().toUpperCase();
            
            switch (actionString) {
                
                case "CLOSE":
                    
                    TsEmailSession.CloseMode closeMode;
                    
                    if (mode != null) {
                        
                        // MODE is upper-cased like COMMAND and must name a
                        // TsEmailSession.CloseMode constant. Without MODE, the close uses
                        // ROLLBACK.
                        closeMode = TsEmailSession.CloseMode.valueOf(mode.asString().toUpperCase());
                        
                    } else {
                        
                        closeMode = TsEmailSession.CloseMode.ROLLBACK;
                        
                    }
                    
                    session.close(closeMode);
                    
                    break;
                
                case "DELETE":
                    
                    session.deleteMessage(messageid, Optional.fromNullable(mailbox));
                    
                    break;
                
                case "LIST":
                    
                    // FIELDS chooses the extra columns that follow ID and Size in the returned
                    // array.
                    return (__toArray(interpreter, session.listMailbox(Optional.fromNullable(mailbox)), Optional.fromNullable(fields)));
                
                case "RETRIEVE":
                    
                    TsEmailMessage message = session.fetchMessage(messageid, Optional.fromNullable(mailbox));
                    
                    // With NAME, the fetched message is bound to that variable and the tag returns
                    // null; without it, the message itself is the result.
                    if (name != null) {
                        
                        interpreter.getCurrentScopeStack().bindVariable(InterpretedVariableFactory.getInstance().valueOf(scope, name), message);
                        
                        break;
                        
                    } else {
                        
                        return (message);
                        
                    }
                    
                case "SEND":
                    
                    // SEND reads the message from the variable named by NAME and SCOPE, such as
                    // one built up with the Email tag's field commands.
                    message = (TsEmailMessage)interpreter.getCurrentScopeStack().resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(scope, name)).get();
                    Preconditions.checkNotNull(message);
                    
                    session.sendMessage(message);
                    
                    break;
                    
                default:
                    
                    throw new TsIllegalArgumentException("unknown command '" + command + "'");
                
            }
            
        } catch (MessagingException e) {
            
            throw TsException.wrap(e);
            
        }
        
        return null;
        
    }
    
    /**
     * Builds one row per listed message. The columns are ID and Size, followed by each name parsed
     * from FIELDS in order. For two parsed names, Subject and From, a row reads: id, size, subject
     * value, from value. MessagingException from the message accessors propagates to the caller,
     * which wraps it.
     */
    private TsArray __toArray(final TsInterpreter interpreter, final TsEmailMessageList emailMessageList, final Optional<TsString> fields) throws MessagingException {
        
        TsArray.Builder messagesArrayBuilder = TsArray.builder();
        
        messagesArrayBuilder.addColumnName("ID").addColumnName("Size");
        
        ImmutableList<String> fieldNames = TsEmailMessage.parseFieldsString(fields);
        
        for (final String fieldName : fieldNames) {
            
            messagesArrayBuilder.addColumnName(fieldName);
            
        }
        
        for (final TsEmailMessage message : emailMessageList) {
            
            messagesArrayBuilder.addRow();
            messagesArrayBuilder.addCell(TsString.valueOf(message.getId())).addCell(TsNumber.valueOf(message.getSize()));
            
            for (final Object fieldValue : message.getFieldValues(fieldNames)) {
                
                // The values are requested with the same parsed names used for the column headers.
                // Each one is converted through ObjectConverter and added as TsText.
                messagesArrayBuilder.addCell((TsText)ObjectConverter.convert(interpreter, fieldValue, TsObject.class));
                
            }
            
        }
        
        return messagesArrayBuilder.build();
        
    }
    
}
