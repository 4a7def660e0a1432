/*
 * Holds the name, config file and image strings of one snippet configuration, together with its
 * XML DOM document. Only the document can be replaced after construction, through setDom; the
 * three strings are fixed.
 */
package com.ixrevex.terascribe.view.snippets;

import org.w3c.dom.Document;

/**
 * Snippet config info
 */
public class SnippetConfigInfo {

    private final String name;
    private final String configFile;
    private final String image;
    private Document dom;

    public SnippetConfigInfo(final String n, final String cf, final String img, final Document dom) {
        name = n;
        configFile = cf;
        image = img;
        this.dom = dom;
    }

    public String getConfigFile() {
        return configFile;
    }

    public Document getDom() {
        return dom;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public void setDom(final Document dom) {
        this.dom = dom;
    }
}
