/*
 * Implements a script tag that works on an email message held in an interpreter variable named by
 * NAME and SCOPE. IMPORT builds a message from the MESSAGE text and binds it. Every other command
 * first resolves the variable, and creates and binds an empty message if it is missing. The field
 * commands pass the field name, the value as a string and an optional part number to the message,
 * then rebind the message they get back to the same variable. STRUCTURE reads the MIME headers of
 * one part and reports them either as an XML document or as a one-row array.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.mail.TsEmailMessage;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.xml.FluentDocumentBuilderFactory;
import com.ixrevex.core.xml.dom.TsDomDocument;
import com.ixrevex.stl.StlLogMarkers;

import java.util.Arrays;

import javax.annotation.Nullable;
import javax.mail.MessagingException;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimePart;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Declares no fields of its own, so all state this tag touches lives in the interpreter's scope
 * stack.
 */
final class Email extends TsNativeMethodTag {
    
    Email() {
        
        super(StlLogMarkers.EMAIL);
        
    }
    
    /**
     * Returns null for commands that only change the bound message, a string for GETFIELD, the
     * exported form for EXPORT and a document or array for STRUCTURE. The command text is matched
     * ignoring case, so "addField" and "ADDFIELD" take the same branch. A command outside the
     * switch ends in TsIllegalArgumentException.
     */
    public @Nullable TsObject call(final TsInterpreter interpreter,
            final TsString command,
            @LegacyVariable final TsObject name,
            @KeywordOnly @LegacyVariableScope @Nullable final TsString scope,
            @Nullable final TsObject partid,
            @Nullable final TsString fieldname,
            @Nullable final TsObject fieldvalue,

            @Nullable final TsString type,
            @Nullable final TsObject decodedata,
            @Nullable final TsString message) {
        
        //
        // Resolve or instantiate the specified EmailMessage.
        //
        
        TsInterpretedVariable variable = InterpretedVariableFactory.getInstance().valueOf(scope, name);
        
        // IMPORT is handled before the variable is resolved, so it overwrites any existing binding
        // rather than reading it, and the variable need not exist beforehand.
        if (command.equalsIgnoreCase("IMPORT")) {
            
            TsEmailMessage email = TsEmailMessage.import_(message);
            interpreter.getCurrentScopeStack().bindVariable(variable, email);
            
            return null;
            
        }
        
        TsEmailMessage email;
        
        try {
            
            email = (TsEmailMessage)interpreter.getCurrentScopeStack().resolveVariableChecked(variable).get();
            
        } catch (NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
            
            // A missing variable, scope or subscript is not an error. The new empty message is
            // bound at once, so the variable exists after this call even for read-only commands
            // such as GETFIELD or EXPORT.
            email = new TsEmailMessage();              
            interpreter.getCurrentScopeStack().bindVariable(variable, email);
            
        }
        
        // FIELDVALUE may be any object and is turned into a string once here. It stays null when
        // omitted, and GETFIELD and REMOVEFIELD never pass it on.
        final TsString value = (fieldvalue != null ? TsString.valueOf(fieldvalue) : null);
        // An omitted PARTID becomes Optional.absent rather than null. A given one is converted
        // with TsNumber.valueOf before it reaches the message methods.
        final Optional<TsNumber> optionalPartid = (partid != null ? Optional.of(TsNumber.valueOf(partid)) : Optional.<TsNumber>absent());
        
        switch (command.asString().toUpperCase()) {
            
            case "ADDFIELD":
                
                email = email.addField(fieldname, value, optionalPartid);
                // The message returned by addField is the one rebound, so the variable holds the
                // call's result rather than the object resolved above. The other field commands
                // follow the same pattern.
                interpreter.getCurrentScopeStack().bindVariable(variable, email);
                
                return null;
            
            case "APPENDFIELD":
                
                email = email.appendField(fieldname, value, optionalPartid);
                interpreter.getCurrentScopeStack().bindVariable(variable, email);
                
                return null;
            
            case "EXPORT":
                
                return (email.export());
            
            case "GETENTITYBODY":
                
                throw new UnsupportedOperationException();
                
            case "GETFIELD":
                
                // A missing field yields the empty string rather than null, so a script sees the
                // same result for an absent field and for a field whose value is empty.
                Optional<TsEmailMessage.Field> field = email.getField(fieldname, optionalPartid);
                
                if (field.isPresent()) {
                    
                    return (TsString.valueOf(field.get().getValue().toString()));
                    
                } else {
                    
                    return (TsString.EMPTY);
                    
                }
                
            case "REPLACEFIELD":
                
                email = email.replaceField(fieldname, value, optionalPartid);
                interpreter.getCurrentScopeStack().bindVariable(variable, email);
                
                return null;
            
            case "REMOVEFIELD":
                
                email = email.removeField(fieldname, optionalPartid);
                interpreter.getCurrentScopeStack().bindVariable(variable, email);
                
                return null;
            
            case "STRUCTURE":
                
                return __getStructure(email, type, optionalPartid);
            
        }

        // Reached only when the upper-cased command matches no case above.
        throw new TsIllegalArgumentException("unknown command '" + command + "'");
        
    }
    
    /**
     * Describes a single part by five values: its part id, primary media type, media subtype,
     * disposition and transfer encoding. Any MessagingException raised while reading or parsing
     * headers is rethrown through TsException.wrap.
     */
    private TsObject __getStructure(final TsEmailMessage emailMessage, final TsString type, final Optional<TsNumber> partid) {
        
        // TYPE is required only for STRUCTURE. Without it, the call fails with
        // NullPointerException before any header is read.
        Preconditions.checkNotNull(type);
        
        MimePart part = emailMessage.getPart(partid);
        
        try {
            
            //
            // Retrieve the part's ID.
            //
            
            String entityPartid = (partid.isPresent() ? partid.get().toString() : "");
            
            //
            // Retrieve the part's primary and sub types.
            //
            
            String entityMediaType;
            String entityMediaSubType;
            
            // Without a Content-Type header the part is reported as text/plain. With one, its
            // parameters are dropped: for example, "multipart/mixed; boundary=x" gives MEDIATYPE
            // multipart and MEDIASUBTYPE mixed.
            if (part.getContentType() != null) {
                
                ContentType partContentType = new ContentType(part.getContentType());
                entityMediaType = partContentType.getPrimaryType();
                entityMediaSubType = partContentType.getSubType();
                
            } else {
                
                entityMediaType = "text";
                entityMediaSubType = "plain";
                
            }
            
            //
            // Retrieve the part's disposition (such as ATTACHMENT).
            //
            
            String entityDisposition;
            
            // getHeader returns null when the header is absent. If several values are present,
            // only the first is used.
            String[] partContentDispositions = part.getHeader("Content-Disposition");
            
            if (partContentDispositions != null) {
                
                // For example, "attachment; filename=a.pdf" gives DISPOSITION attachment, and the
                // filename parameter is not reported.
                ContentDisposition partContentDisposition = new ContentDisposition(partContentDispositions[0]);
                entityDisposition = partContentDisposition.getDisposition();
                
            } else {
                
                // A part with no Content-Disposition header is reported as an attachment.
                entityDisposition = "attachment";
                
            }
            
            //
            // Retrieve the part's encoding (such as BASE64).
            //
            
            String entityEncoding;
            
            String[] partContentTransferEncodings = part.getHeader("Content-Transfer-Encoding");
            
            if (partContentTransferEncodings != null) {
                
                // The raw header value is reported as it stands, without parsing or case changes.
                entityEncoding = partContentTransferEncodings[0];
                
            } else {
                
                entityEncoding = "";
                
            }
            
            // Only XML, in any letter case, selects the document form; every other TYPE value
            // yields the array.
            if (type.equalsIgnoreCase("XML")) {
                
                Document document;
                
                try {
                    
                    document = FluentDocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                    
                } catch (ParserConfigurationException e) {
                    
                    // ParserConfigurationException is rethrown unchecked as IllegalStateException,
                    // not through TsException.wrap like the mail errors.
                    throw new IllegalStateException(e);
                    
                }
                
                // Builds <EMAIL><ENTITY PARTID=".." MEDIATYPE=".." .../></EMAIL>: a single ENTITY
                // child carries the five values as attributes, with an empty PARTID when no part
                // number was given.
                Element emailElement = document.createElement("EMAIL");
                
                Element entityElement = document.createElement("ENTITY");
                entityElement.setAttribute("PARTID", entityPartid);
                entityElement.setAttribute("MEDIATYPE", entityMediaType);
                entityElement.setAttribute("MEDIASUBTYPE", entityMediaSubType);
                entityElement.setAttribute("DISPOSITION", entityDisposition);
                entityElement.setAttribute("ENCODING", entityEncoding);
                
                emailElement.appendChild(entityElement);
                
                document.appendChild(emailElement);
                
                return new TsDomDocument(document);
                
            } else {
                
                TsArray.Builder arrayBuilder = TsArray.builder();
                
                // The cells of the single row below are added in this same column order.
                for (final String columnName : Arrays.asList("PARTID", "MEDIATYPE", "MEDIASUBTYPE", "DISPOSITION", "ENCODING")) {
                    
                    arrayBuilder.addColumnName(columnName);
                    
                }
                
                arrayBuilder.addRow()
                        .addCell(TsString.valueOf(entityPartid))
                        .addCell(TsString.valueOf(entityMediaType))
                        .addCell(TsString.valueOf(entityMediaSubType))
                        .addCell(TsString.valueOf(entityDisposition))
                        .addCell(TsString.valueOf(entityEncoding));
                
                return arrayBuilder.build();
                
            }
            
        } catch (MessagingException e) {
            
            throw TsException.wrap(e);
            
        }
        
    }
    
}
