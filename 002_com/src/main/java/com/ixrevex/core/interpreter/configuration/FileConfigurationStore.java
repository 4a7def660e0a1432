/*
 * Stores each configuration as one binary file per key in a configuration directory below the user
 * directory from the bootstrap configuration. Loading reads the whole file into memory and passes
 * the bytes to _unarchiveConfiguration; a missing or unreadable file is only logged, and the
 * configuration is not touched. Saving archives the configuration, creates the directory once per
 * instance, writes the bytes to a temp file beside the target, then moves the temp file over the
 * target atomically. File names come from __getFileNameFromKey.
 */
package com.ixrevex.core.interpreter.configuration;

import com.ixrevex.core.Registries;
import com.ixrevex.core.io.TsIoException;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;

public final class FileConfigurationStore extends AbstractConfigurationStore
{

    public FileConfigurationStore(final Registries registries)
    {
        super(registries);

        // The path is fixed here, but the directory is created lazily on the first save.
        this.rootDirectoryPath = new File(_getRegistries().getBootstrapConfiguration().getConfiguration().getUserDirectoryPath(),
                                          "configuration");
    }

    @Override
    public void loadConfiguration(final TsMutableConfiguration configuration, final String key, final Logger logger)
    {
        final var filePath = new File(rootDirectoryPath, __getFileNameFromKey(key));
        final byte[] configurationBytes;

        // The whole file is read before anything is parsed, so a read error returns before
        // _unarchiveConfiguration is reached.
        try (final var inputStream = new FileInputStream(filePath))
        {
            configurationBytes = IOUtils.toByteArray(inputStream);
        }
        catch (final FileNotFoundException fileNotFoundException)
        {
            logger.debug(CoreLogMarkers.CONFIGURATION, "configuration file {} does not exist", filePath);
            return;
        }
        catch (final IOException ioException)
        {
            logger.warn(CoreLogMarkers.CONFIGURATION, "unable to read configuration from {}: ", filePath, ioException);
            return;
        }

        _unarchiveConfiguration(configuration, configurationBytes);
    }

    @Override
    public void saveConfiguration(final TsMutableConfiguration configuration, final String key, final Logger logger)
    {
        final var configurationBytes = _archiveConfiguration(configuration);
        final var fileName = __getFileNameFromKey(key);
        final var filePath = new File(rootDirectoryPath, fileName);

        try
        {
            /* The configuration is first written to a temp file, which is then atomically moved over the
             * configuration file. If the move fails, the temp file is deleted. */
            // Makes sure the target directory exists before the temp file is created in it; the check
            // runs only once per store instance.
            __createRootDirectoryPath(logger);

            // The temp file is created in the target directory, so the move stays within one
            // directory as ATOMIC_MOVE requires; the file name serves as both prefix and suffix.
            final var tempFilePath = Files.createTempFile(rootDirectoryPath.toPath(), fileName, fileName);
            
            try (final var fileOutputStream = new FileOutputStream(tempFilePath.toFile()))
            {
                IOUtils.write(configurationBytes, fileOutputStream);
            }

            try
            {
                Files.move(tempFilePath, filePath.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            }
            catch (final IOException ioException)
            {
                try
                {
                    Files.delete(tempFilePath);
                }
                catch (final IOException ioException2)
                {
                    logger.info(CoreLogMarkers.CONFIGURATION, "error deleting temp file {}", tempFilePath, ioException);
                }

                // Rethrowing sends the move failure on to the outer catch, which logs it and turns
                // it into TsIoException.
                throw ioException;
            }
        }
        catch (final IOException ioException)
        {
            logger.warn(CoreLogMarkers.CONFIGURATION, "unable to write configuration to {}: ", filePath, ioException);
            // The TsIoException carries only a message; the underlying IOException appears in the
            // log line above.
            throw new TsIoException("unable to write configuration");
        }
    }

    private void    __createRootDirectoryPath(final Logger logger)
                                                            throws IOException
    {
        // The flag is set before the directory is created. If mkdirs fails, later saves skip
        // creation and fail when they create their temp file instead.
        if (!createdRootDirectoryPath.compareAndSet(false, true))
            return;

        if (rootDirectoryPath.isDirectory())
            return;

        if (!rootDirectoryPath.mkdirs())
            throw new IOException("unable to create root directory path " + rootDirectoryPath);
    }

    private final AtomicBoolean createdRootDirectoryPath = new AtomicBoolean(false);
    private final File          rootDirectoryPath;

    /**
     * Example: key "My Key.x" is lowercased to "my key.x", the space becomes %20 and the dot %2e,
     * giving "my%20key%2ex.bin".
     */
    public static String        __getFileNameFromKey(String key)
    {
        // Lowercasing comes first, so keys that differ only in case map to the same file.
        key = key.toLowerCase();
        final var stringBuffer = new StringBuffer();
        final var matcher = FILE_NAME_SAFE_PATTERN.matcher(key);

        while (matcher.find())
        {
            // Each disallowed character becomes % followed by its lowercase hex code without
            // padding, so % itself becomes %25; the replacement holds no $ or backslash, so
            // appendReplacement inserts it literally.
            final var replacement = "%" + Integer.toHexString(matcher.group().charAt(0)).toLowerCase();
            matcher.appendReplacement(stringBuffer, replacement);
        }

        matcher.appendTail(stringBuffer);
        stringBuffer.append(".bin");
        return stringBuffer.toString();
    }

    /**
     * Allowed characters: A-Za-z0-9_\-
     */
    private static final Pattern FILE_NAME_SAFE_PATTERN = Pattern.compile("[^A-Za-z0-9_\\-]");

}
