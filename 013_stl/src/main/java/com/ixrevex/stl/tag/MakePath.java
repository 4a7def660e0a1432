/*
 * Joins one or two path segments into a normalized path string, either as a file-system path or,
 * with TYPE=URL, as a URL path. A single segment is treated as a directory and gets a trailing
 * separator. With two segments, each is normalized separately, the second is appended to the
 * first, and the combined path is normalized again without a trailing separator being added.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.annotation.Nullable;

final class MakePath
        extends
            TsNativeMethodTag
{
    
    MakePath()
    {
        
        super(StlLogMarkers.MAKEPATH);
    }
    
    public TsString call(
            final TsString path1,
            @Nullable
            final TsString path2,
            @KeywordOnly
            @Nullable
            final TsString type)
    {
        
        // TYPE is compared case-insensitively. Any other value, including null, selects file-path
        // handling.
        if ((type != null) && type.equalsIgnoreCase("URL")) {
            
            try {
                // Path1 is marked as a directory only when it stands alone, so it does not gain a
                // trailing slash before the join.
                String path1String = this.__normalizeUrlPath(path1.asString(), path2 == null);
                
                if (path2 == null) {
                    
                    return TsString.valueOf(path1String);
                }
                
                final String path2String = this.__normalizeUrlPath(path2.asString(), false);
                
                // After normalization both parts start with a slash, so plain concatenation joins
                // them: x/y and z become /x/y and /z, then /x/y/z.
                return TsString.valueOf(this.__normalizeUrlPath(path1String + path2String, false));
                
            } catch (MalformedURLException | URISyntaxException e) {
                
                // The checked URL and URI exceptions are rethrown wrapped in an interpreter
                // exception.
                throw TsException.wrap(e);
            }
        }
        
        String path1String = this.__normalizeFilePath(path1.asString(), path2 == null);
        
        if (path2 == null) {
            
            return TsString.valueOf(path1String);
        }
        
        final String path2String = this.__normalizeFilePath(path2.asString(), false);
        
        return TsString
                .valueOf(
                        this.__normalizeFilePath(
                                new File(
                                        new File(
                                                        path1String),
                                        path2String)
                                                .toString(),
                                false));
    }
    
    private String __normalizeFilePath(
            final String filePath,
            final boolean isDirectory)
    {
        
        // Normalizing removes . and .. segments, so a/b/../c becomes a/c; it does not make the
        // path absolute.
        String normalizedFilePath = new File(filePath).toPath().normalize().toString();
        
        if (isDirectory && !normalizedFilePath.endsWith(File.separator)) {
            
            normalizedFilePath += File.separator;
        }
        
        return normalizedFilePath;
    }
    
    private String __normalizeUrlPath(
            String urlPath,
            final boolean isDirectory)
                    throws MalformedURLException,
                    URISyntaxException
    {
        
        // A leading slash is added because the URL constructor takes this string as the path that
        // follows the host.
        if (!urlPath.startsWith("/")) {
            
            urlPath = "/" + urlPath;
        }
        
        // a placeholder host is used only to let URI normalize the path
        String normalizedUrlPath = new URL("http", "example.com", urlPath).toURI().normalize().getPath();
        
        if (isDirectory && !normalizedUrlPath.endsWith("/")) {
            
            normalizedUrlPath += "/";
        }
        
        return normalizedUrlPath;
    }
}
