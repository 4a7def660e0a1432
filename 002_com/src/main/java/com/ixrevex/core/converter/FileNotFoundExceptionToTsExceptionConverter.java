/*
 * Wraps a FileNotFoundException in a TsFileNotFoundException and returns it. The registry tries
 * the exact class before superclasses, so this converter is chosen ahead of an IOException
 * converter.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsFileNotFoundException;
import com.ixrevex.core.lang.TsException;

import java.io.FileNotFoundException;

final class FileNotFoundExceptionToTsExceptionConverter implements ObjectConverter<FileNotFoundException, TsException> {

    @Override
    public TsException convert (final TsInterpreter interpreter, final FileNotFoundException source) {
        return new TsFileNotFoundException(source);
    }

}
