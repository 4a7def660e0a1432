/*
 * Loads custom tag definitions from XML files into immutable lists of CustomTagDefinition.
 * loadFromDirectory picks the regular .xml files in one directory and joins the results of
 * loadFromFile for each. loadFromFile parses a file whose root must be tagpackages, then walks
 * each packagedef: it collects the package's objectdef entries first, then builds one definition
 * per usable tagdef by resolving the tag's objectid against those objects and reading its attrdef
 * children. Problems are reported through the caller's logger and marker rather than thrown, and
 * __trim makes blank text count as absent.
 */
package com.ixrevex.core.lang.tml;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.ixrevex.core.xml.dom.DomElementTree;
import com.ixrevex.core.xml.dom.DomElementTreeException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.xml.sax.SAXException;

/**
 * Static-only holder of the loading functions, with no state between calls.
 */
public final class CustomTagDefinitions
{

/**
 * Returns an empty list when the path is not a directory or cannot be listed, so callers can treat
 * a missing directory like an empty one.
 */
@Nonnull
public static ImmutableList<CustomTagDefinition> loadFromDirectory(
    @Nonnull final File directoryPath,
    @Nonnull final Logger logger,
    @Nonnull final Marker logMarker
)
{
    if (!directoryPath.isDirectory()) {
        logger.debug(logMarker, "custom tags path {} is not a directory", directoryPath);
        return ImmutableList.of();
    }

    // File.listFiles gives no order guarantee, so the order of definitions across files follows
    // whatever order the listing returns.
    final File[] directoryFiles = directoryPath.listFiles();

    if (directoryFiles == null) {
        logger.warn(logMarker, "error listing custom tags directory {}", directoryPath);
        return ImmutableList.of();
    }

    final ImmutableList.Builder<CustomTagDefinition> resultBuilder = ImmutableList.builder();

    for (final File directoryFile : directoryFiles) {
        if (!directoryFile.isFile()) {
            continue;
        }

        // The suffix test is case-sensitive: a file named tags.XML is skipped.
        if (!directoryFile.getName().endsWith(".xml")) {
            continue;
        }

        resultBuilder.addAll(loadFromFile(directoryFile, logger, logMarker));
    }

    return resultBuilder.build();
}

/**
 * Never throws for bad content; a file that cannot be read or parsed, or whose root element is
 * wrong, yields an empty list after a warning.
 */
@Nonnull
public static ImmutableList<CustomTagDefinition> loadFromFile(
    @Nonnull final File filePath,
    @Nonnull final Logger logger,
    @Nonnull final Marker logMarker
)
{
    final DomElementTree rootElement;

    try {
        rootElement = DomElementTree.parseFile(filePath);
    } catch (SAXException | IOException e) {
        logger.warn(logMarker, "error parsing custom tags file {}", filePath, e);
        return ImmutableList.of();
    }

    // The root name is compared ignoring case, so TagPackages is accepted.
    if (!rootElement.getTagName().equalsIgnoreCase("tagpackages")) {
        logger.warn(logMarker, "custom tags file {} is missing tagpackages element", filePath);
        return ImmutableList.of();
    }

    final ImmutableList.Builder<CustomTagDefinition> resultBuilder = ImmutableList.builder();

    for (final DomElementTree packagedefElement : rootElement.getChildren("packagedef")) {
        final Optional<String> packageId = __trim(packagedefElement.getOptionalAttributeIgnoreCase("ID"));

        if (!packageId.isPresent()) {
            logger.warn(logMarker, "packagedef in custom tags file {} is missing ID, skipping", filePath);
            return ImmutableList.of();
        }

        try {
            final Optional<String> version = __trim(packagedefElement.getOptionalChildTextContent("version"));
            final Optional<DomElementTree> objectsElement = packagedefElement.getOptionalChild("objects");

            // A packagedef without an objects element ends the whole file with an empty list,
            // dropping definitions already built from earlier packages.
            if (!objectsElement.isPresent()) {
                logger.warn(logMarker, "packagedef {} in {} missing objects element", packageId, filePath);

                return ImmutableList.of();
            }

            // Objects are collected per packagedef, so a tag can only refer to objects declared in
            // its own package.
            final List<CustomTagDefinition.Object> objects = Lists.newArrayList();

            for (final DomElementTree objectdefElement : objectsElement.get().getChildren("objectdef")) {
                // Each objectdef is guarded on its own: one that throws either of these exceptions
                // while being built is logged and left out, and the remaining objects still load.
                try {
                    objects.add(
                        new CustomTagDefinition.Object(
                            objectdefElement.getRequiredAttributeIgnoreCase("ID"),
                            objectdefElement.getRequiredChildTextContent("name"),
                            objectdefElement.getRequiredAttribute("type"),
                            objectdefElement.getRequiredChildTextContent("varname"),
                            __trim(objectdefElement.getOptionalChildTextContent("scope"))
                        )
                    );
                } catch (final IllegalArgumentException | NullPointerException e) {
                    logger.warn(logMarker, "packagedef {} in {} has invalid objectdef: ", packageId, filePath, e);
                }
            }

            final Optional<DomElementTree> tagsElement = packagedefElement.getOptionalChild("tags");

            // As with objects, a missing tags element discards the whole file's results, not just
            // this package.
            if (!tagsElement.isPresent()) {
                logger.warn(logMarker, "packagedef {} in {} missing tags element", packageId, filePath);

                return ImmutableList.of();
            }

            for (final DomElementTree tagdefElement : tagsElement.get().getChildren("tagdef")) {
                final Optional<String> encoding = __trim(tagdefElement.getOptionalChildTextContent("encoding"));
                final Optional<String> tagName = __trim(tagdefElement.getOptionalAttribute("name"));

                if (!tagName.isPresent()) {
                    logger.warn(logMarker, "packagedef {} in {} has tag with missing name", packageId, filePath);
                    continue;
                }

                Optional<CustomTagDefinition.Object> object = Optional.absent();
                final Optional<String> objectid = __trim(tagdefElement.getOptionalAttribute("objectid"));

                if (objectid.isPresent()) {
                    // The objectid match ignores case, and the first object in document order
                    // wins, so a duplicate ID later in the package is never used.
                    for (final CustomTagDefinition.Object testObject : objects) {
                        if (testObject.getId().equalsIgnoreCase(objectid.get())) {
                            object = Optional.of(testObject);
                            break;
                        }
                    }

                    // This also catches tags whose objectdef was dropped above for being invalid.
                    if (!object.isPresent()) {
                        logger.warn(logMarker, "tag {} in {} refers to an unknown objectid", tagName, filePath);
                        continue;
                    }
                } else {
                    logger.warn(logMarker, "tag {} in {} is missing an objectid", tagName, filePath);
                    continue;
                }

                final Optional<String> method = __trim(tagdefElement.getOptionalChildTextContent("method"));

                if (!method.isPresent()) {
                    logger.warn(logMarker, "tag {} in {} is missing a method element", tagName, filePath);
                    continue;
                }

                final Optional<String> methodType = __trim(tagdefElement.getOptionalChildTextContent("methodtype"));
                final Optional<String> tagDescription = __trim(tagdefElement.getOptionalChildTextContent("tagdesc"));
                final ImmutableList.Builder<CustomTagDefinition.Attribute> attributesBuilder = ImmutableList.builder();

                for (final DomElementTree attrdefElement : tagdefElement.getChildren("attrdef")) {
                    // Unlike the other values here, the attribute name is not passed through
                    // __trim, so surrounding spaces are kept.
                    final Optional<String> attributeName = attrdefElement.getOptionalAttribute("name");

                    if (!attributeName.isPresent()) {
                        logger.warn(logMarker, "tag {} in {} has an attribute missing a name", tagName, filePath);
                        continue;
                    }

                    // Only the text true, after trimming and ignoring case, makes an attribute
                    // required: " TRUE " gives true, while yes or an absent attribute (read as the
                    // empty string) gives false.
                    final boolean required =
                        attrdefElement.getOptionalAttribute("required").or("").trim()
                                                                             .equalsIgnoreCase("true");
                    final Optional<String> defaultValue =
                        __trim(attrdefElement.getOptionalChildTextContent("defaultvalue"));
                    final Optional<String> attributeDescription =
                        __trim(attrdefElement.getOptionalChildTextContent("attrdefdesc"));
                    final Optional<String> type = __trim(attrdefElement.getOptionalChildTextContent("type"));

                    attributesBuilder.add(
                        new CustomTagDefinition.Attribute(
                            defaultValue,
                            attributeDescription,
                            attributeName.get(),
                            required,
                            type
                        )
                    );
                }

                final ImmutableList<CustomTagDefinition.Attribute> attributes = attributesBuilder.build();

                // Tags with no objectid were skipped above, so object is present here.
                resultBuilder.add(
                    new CustomTagDefinition(
                        attributes,
                        tagDescription,
                        encoding,
                        methodType,
                        tagName.get(),
                        object.get(),
                        method.get(),
                        packageId.get(),
                        version
                    )
                );
            }
        } catch (final DomElementTreeException e) {
            // The exception is caught per packagedef, so the loop goes on with the next package,
            // and tags of this package already added before the failure stay in the result.
            logger.warn(logMarker, "error parsing custom tags file {}", filePath, e);
        }
    }

    return resultBuilder.build();
}

/**
 * Turns an absent value or one that is empty after trimming into absent, and otherwise returns the
 * trimmed text: "  abc " gives abc, "   " gives absent.
 */
@Nonnull
private static Optional<String> __trim(@Nonnull final Optional<String> string)
{
    if (!string.isPresent()) {
        return string;
    }

    final String trimmedString = string.get().trim();

    if (trimmedString.isEmpty()) {
        return Optional.absent();
    }

    return Optional.of(trimmedString);
}

/**
 * Private so the class cannot be instantiated.
 */
private CustomTagDefinitions()
{
}

}
