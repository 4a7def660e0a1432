/*
 * Turns a raw POST body into an immutable list of named arguments and keeps the raw bytes with
 * them. The main parse wraps the bytes in an anonymous RequestContext so Apache Commons FileUpload
 * can detect and split multipart bodies. Multipart form fields become string arguments, and file
 * parts become TsFileItem values. A url-encoded body goes through the inherited Parser instead,
 * whose _handle callback collects each pair. Any other content type gives an empty list, and the
 * two shorter overloads pass no character encoding.
 */
package com.ixrevex.core.server;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.io.TsCharset;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

public final class TsRequestPostArgs
  extends
    TsRequestArgs<TsByteBuffer,TsRequestPostArg>
{
    
    /**
     * Gathers the pairs that the base Parser reports through _handle, so flush only makes sense
     * after parse has run.
     */
    private static final class FormWwwUrlEncodedParser
      extends
        TsRequestArgs.Parser<FormWwwUrlEncodedParser>
    {
        
        public FormWwwUrlEncodedParser()
        {
        }
        
        /**
         * Returns every pair added so far; ImmutableList.Builder allows build to be called more
         * than once.
         */
        public ImmutableList<TsRequestPostArg> flush() {
            return this.postArgsBuilder.build();
        }
        @Override
        protected void _handle(final TsString name, final TsString value)
        {
            this.postArgsBuilder.add(new TsRequestPostArg(name, value));
        }
        
        private final ImmutableList.Builder<TsRequestPostArg> postArgsBuilder = ImmutableList.builder();
        
    }
    
    public static TsRequestPostArgs parse(final Optional<TsString> characterEncoding, final TsString contentType, final TsByteBuffer raw)
    {
        final byte[] rawAsArray = raw.asArray();
        // Adapts the byte array for FileUpload: the length comes from the array, and the encoding
        // is null when none was given, which leaves the choice of charset to the library.
        final RequestContext context = new RequestContext()
        {
            @Override public String getCharacterEncoding()
            {
                if ( characterEncoding.isPresent() ) {
                    return characterEncoding.get().asString();
                } else {
                    return null;
                }
            }
            @Override @Deprecated public int getContentLength()
            {
                return rawAsArray.length;
            }
            @Override public String getContentType()
            {
                return contentType.asString();
            }
            @Override public InputStream getInputStream() throws IOException
            {
                return this.inputStream;
            }
            // Created once per context, so repeated getInputStream calls share one stream and a
            // later read resumes where the earlier one stopped.
            private final InputStream inputStream = new ByteArrayInputStream(rawAsArray);
        };
        
        // multipart ...
        if ( FileUploadBase.isMultipartContent(context) ) {
            // DiskFileItemFactory may keep larger parts in temporary files, which is why each item
            // is deleted once it has been converted.
            final FileItemFactory fileItemfactory = new DiskFileItemFactory();
            final FileUpload fileUpload = new FileUpload(fileItemfactory);
            final List<FileItem> fileItems;
            try {
                fileItems = fileUpload.parseRequest(context);
            }catch ( final FileUploadException e ) {
                // Malformed multipart input surfaces as a wrapped TsException, not a checked
                // exception.
                throw TsException.wrap(e);
            }
            final ImmutableList.Builder<TsRequestPostArg> postArgsBuilder = ImmutableList.builder();
            for ( final FileItem fileItem : fileItems ) {
                // The finally block deletes each item after conversion, even when conversion
                // throws, so any temporary storage is released per item.
                try {
                    final TsString fieldName = TsString.valueOf(fileItem.getFieldName());
                    if ( fileItem.isFormField() ) {
                        final String value;
                        // The request encoding overrides only parts that declare no charset of
                        // their own. For example, with UTF-8 given and a part of type "text/plain;
                        // charset=ISO-8859-1", getString() is used so the part's own charset
                        // applies. Locale.ROOT keeps the "charset=" match independent of the
                        // default locale.
                        if ( characterEncoding.isPresent() && (fileItem.getContentType() == null || !fileItem.getContentType().toLowerCase(Locale.ROOT).contains("charset=")) ) {
                            try {
                                value = fileItem.getString(characterEncoding.get().asString());
                            }catch ( final IOException e ) {
                                throw TsException.wrap(e);
                            }
                        } else {
                            value = fileItem.getString();
                        }
                        postArgsBuilder.add(new TsRequestPostArg(fieldName, TsString.valueOf(value)));
                    } else {
                        // The file contents are read into a TsByteBuffer here, before the finally
                        // block deletes the item.
                        postArgsBuilder.add(new TsRequestPostArg(fieldName, __wrapFileItem(characterEncoding, fileItem)));
                    }
            	} finally {fileItem.delete();}
            }
            return new TsRequestPostArgs(postArgsBuilder.build(), raw);
        }
        // not multipart ...
        else if ( contentType.startsWith("application/x-www-form-urlencoded") ) {
            // The bytes are decoded with the platform default charset, and characterEncoding is
            // not consulted on this path.
            return new TsRequestPostArgs(
                    (new FormWwwUrlEncodedParser())
                            .parse(new String(raw.asArray()))
                            .flush(), raw);
        }else {
            // Other bodies, such as JSON, give no arguments but still keep the raw bytes.
            return new TsRequestPostArgs(ImmutableList.of(), raw);
        }
    }
    public static TsRequestPostArgs parse(final TsString contentType, final TsByteBuffer raw)
    {
        return parse(Optional.absent(), contentType, raw);
    }
    public static TsRequestPostArgs parse(final TsString contentType, final TsString raw)
    {
        return parse(Optional.absent(), contentType, TsByteBuffer.wrap(raw.getBytes()));
    }
    
    
    /**
     * Callers must pass only file parts; a form field fails checkState with IllegalStateException.
     * With an encoding, the contents are tagged with that charset; without one, wrapExcludingBom
     * is used and its IOException is wrapped.
     */
    private static TsFileItem __wrapFileItem(final Optional<TsString> characterEncoding, final FileItem fileItem)
    {
        Preconditions.checkState(!fileItem.isFormField());
        final TsByteBuffer contents;
        if ( characterEncoding.isPresent() ) {
            final Charset charset = Charset.forName(characterEncoding.get().asString());
            contents = TsByteBuffer.wrap(fileItem.get(), TsCharset.valueOf(charset));
        } else {
            try {
                contents = TsByteBuffer.wrapExcludingBom(fileItem.get());
            }catch ( final IOException e ) {
                throw TsException.wrap(e);
            }
        }
        // FileUpload reports a null content type or client file name when the part lacks one, and
        // these become absent Optionals.
        final Optional<TsString> contentType;{
            if ( fileItem.getContentType() != null ) {
                contentType = Optional.of(TsString.valueOf(fileItem.getContentType()));
            } else {
                contentType = Optional.absent();
            }
        }
        final TsString fieldName = TsString.valueOf(fileItem.getFieldName());
        final Optional<TsString> name;{
            if ( fileItem.getName() != null ) {
                name = Optional.of(TsString.valueOf(fileItem.getName()));
            } else {
                name = Optional.absent();
            }
        }
        return new TsFileItem(contentType, contents, fieldName, name);
    }
    
    
    public TsRequestPostArgs(final ImmutableList<TsRequestPostArg> parsed, final TsByteBuffer raw)
    {
        super(parsed,
              raw);
    }
    
    
    @Override
    protected TsString _getTypeString()
    {
        return TYPE_STRING;
    }
    
    
    /**
     * One shared constant that _getTypeString returns for every instance.
     */
    private static final TsString TYPE_STRING = TsString.valueOf("POST");
    
}
