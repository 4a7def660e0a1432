/*
 * Holds request arguments parsed from a query-style string, together with the raw object they came
 * from, and answers lookups over them. A subclass's Parser splits the string on '&', URL-decodes
 * each name and value as UTF-8, and passes each pair to _handle. Instances keep the parsed
 * arguments as an immutable list in parse order. Name lookups compare names ignoring case.
 * Single-value lookups return the first match, while the multi-value lookups collect or count
 * every match. The type label used in the argnames rows comes from the subclass.
 */
package com.ixrevex.core.server;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

abstract class TsRequestArgs<TsRawT extends TsObject, TsRequestArgT extends TsRequestArg<?>>
    implements
        TsImmutableObject<TsRequestArgs<TsRawT, TsRequestArgT>>
{

    protected static abstract class Parser<ParserT extends TsRequestArgs.Parser<?>> {

        /**
         * Tokens without '=' get generated names numbered from 0 in order of appearance, so
         * "a=1&x&y" yields the names a, unnamed_argument_0 and unnamed_argument_1.
         */
        public ParserT parse(final String raw) {
            int unnamedArgumentCount = 0;
            // Decoding uses UTF-8, so the same percent-encoded bytes decode the same on every
            // host.
            final Charset charset = StandardCharsets.UTF_8;
            try (Scanner scanner = new Scanner(raw)) {
                scanner.useDelimiter("[&]");
                while (scanner.hasNext()) {
                    final String token = scanner.next();
                    final int equalsIndex = token.indexOf("=");
                    final String value;
                    final String name;
                    try {
                        if (equalsIndex != -1) {
                            // Only the first '=' splits the token, so "k=a=b" gives name k and
                            // value "a=b". Trimming runs before decoding, so an encoded space such
                            // as %20 at either edge is kept. The value is decoded in the _handle
                            // call below.
                            name = URLDecoder.decode(
                                token.substring(0, equalsIndex).trim(), charset.name());
                            value = token.substring(equalsIndex + 1).trim();
                        }
                        else {
                            name = "unnamed_argument_" + unnamedArgumentCount;
                            value = token.trim();
                            unnamedArgumentCount = unnamedArgumentCount + 1;
                        }
                        _handle(
                            TsString.valueOf(name),
                            TsString.valueOf(URLDecoder.decode(value, charset.name())));
                    }
                    catch (UnsupportedEncodingException uee) {
                        // Every Java platform must support UTF-8, so this path is not expected;
                        // the checked exception is rethrown unchecked.
                        throw new IllegalStateException(uee);
                    }
                }
            }
            // The unchecked cast returns this parser for chaining, which relies on each subclass
            // naming itself as ParserT.
            return (ParserT) this;
        }

        protected abstract void _handle(
            final TsString name,
            final TsString value);

    }

    private final ImmutableList<TsRequestArgT> parsed;

    private final TsRawT raw;

    protected TsRequestArgs(
        final ImmutableList<TsRequestArgT> parsed,
        final TsRawT raw)
    {
        this.parsed = Preconditions.checkNotNull(parsed);
        this.raw = Preconditions.checkNotNull(raw);
    }

    /**
     * Fill the array with rows of three values, name, type, quantity with respect to the possible
     * request arguments.
     * 
     * @param arrayBuilder
     */
    public final void getArgnamesArray(
        final TsArray.Builder arrayBuilder)
    {
        // The LinkedHashMap keeps names in first-seen order. Counting is keyed on TsString
        // equality, unlike the equalsIgnoreCase matching in the lookups below.
        final Map<TsString, Integer> argNameCounts = new LinkedHashMap<>();
        for (final TsRequestArgT arg : parsed) {
            final Integer argNameCount = argNameCounts.get(arg.getName());
            if (argNameCount == null) {
                argNameCounts.put(arg.getName(), 1);
            }
            else {
                argNameCounts.put(arg.getName(), argNameCount + 1);
            }
        }
        // One row per distinct name, so names a, b, a give the rows (a, type, 2) and (b, type, 1).
        for (final Map.Entry<TsString, Integer> argNameCount : argNameCounts.entrySet()) {
            arrayBuilder.addRow()
                .addCell(argNameCount.getKey())
                .addCell(_getTypeString())
                .addCell(TsNumber.valueOf(argNameCount.getValue()));
        }
    }

    public final Optional<TsObject> getArgValueByName(
        final TsString name)
    {
        // Arguments are scanned in parse order, so the first case-insensitive match wins and later
        // duplicates are ignored.
        for (final TsRequestArgT arg : parsed) {
            if (arg.getName().equalsIgnoreCase(name)) {
                return Optional.of(arg.getValue());
            }
        }
        return Optional.absent();
    }

    public final TsArray getArgValuesByName(
        final TsString name)
    {
        final TsArray.Builder valuesArrayBuilder = TsArray.builder();
        // When nothing matched, a fresh empty array is returned instead of building the empty
        // builder.
        if (getArgValuesByName(name, valuesArrayBuilder) > 0) {
            return valuesArrayBuilder.build();
        }
        return TsArray.create();
    }

    /**
     * Fill the array with 1-dimensional values, one row for each request argument of a given name.
     * Values that are not text are skipped with a warning.
     * 
     * @param name
     * @param valuesArrayBuilder
     * @return the number of matched values.
     */
    public final int getArgValuesByName(
        final TsString name,
        final TsArray.Builder valuesArrayBuilder)
    {
        int count = 0;
        for (final TsRequestArgT arg : parsed) {
            if (arg.getName().equalsIgnoreCase(name)) {
                // A non-text value is logged and skipped, and it is not included in the returned
                // count.
                if (!(arg.getValue() instanceof TsText)) {
                    TsInterpreter.getCurrentLoggerStatic()
                        .warn("request arg {} is not a text, cannot add to values array", name.asString());
                    continue;
                }
                valuesArrayBuilder.addRow().addCell((TsText) arg.getValue());
                ++count;
            }
        }
        return count;
    }

    public final ImmutableList<TsRequestArgT> getParsed() {
        return parsed;
    }

    public final TsArray getPostOrSearchArgnamesArray(
        final Optional<TsArray.ToTextAttributes> toTextAttributes)
    {
        // With no arguments, an array with no rows is returned, keeping the text attributes when
        // they are present.
        if (parsed.isEmpty()) {
            if (toTextAttributes.isPresent()) {
                return TsArray.create(toTextAttributes);
            }
            return TsArray.create();
        }
        // The LinkedHashSet removes duplicate names and keeps first-seen order. The builder is
        // sized by parsed.size(), which is an upper bound on the number of distinct names.
        final Set<TsString> argNamesSet = new LinkedHashSet<>();
        for (final TsRequestArgT arg : parsed) {
            argNamesSet.add(arg.getName());
        }
        final TsArray.Builder builder = TsArray.builder(parsed.size(), 1)
            .setToTextAttributes(toTextAttributes);
        for (final TsString argName : argNamesSet) {
            builder.addRow().addCell(argName);
        }
        return builder.build();
    }

    public final TsRawT getRaw() {
        return raw;
    }

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this)
            .add("parsed", parsed)
            .add("raw", raw)
            .toString();
    }

    /**
     * Supplies the label written into the second column of every row that getArgnamesArray adds.
     */
    protected abstract TsString _getTypeString();

}
