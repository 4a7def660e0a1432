/*
 * Registers the eleven built-in decoders with a DecoderRegistry under their encoding names; the
 * registry upper-cases each name, so lookups ignore case.
 */
package com.ixrevex.core.decoder;

public final class CoreDecoders
    {
    /**
     * Names must stay distinct after upper-casing: the registry builds its lookup map with
     * ImmutableMap.Builder, which rejects duplicate keys, so adding a second "JSON" would make
     * every lookup fail.
     */
    public static void register(final DecoderRegistry registry)
        {
        registry.registerDecoder("base64", new Base64Decoder());
        registry.registerDecoder("csv", new CsvDecoder());
        registry.registerDecoder("hex", new HexDecoder());
        registry.registerDecoder("html", new HtmlDecoder());
        registry.registerDecoder("javascript", new JavascriptDecoder());
        registry.registerDecoder("json", new JsonDecoder());
        registry.registerDecoder("multiline", new MultilineDecoder());
        registry.registerDecoder("multilinehtml", new MultilineHtmlDecoder());
        registry.registerDecoder("none", new NoneDecoder());
        registry.registerDecoder("sql", new SqlDecoder());
        registry.registerDecoder("url", new UrlDecoder());
        }

    private CoreDecoders()
        {
        // intentionally empty
        }
    }
