/*
 * Holds the editor and window preferences as a process-wide singleton built when the class
 * initializes. The constructor first loads the TML theme, either from theme.xml in the application
 * home directory or from the default theme in the OSGi bundle. It then reads preference8.xml, or
 * the older preference.ini if that fails. Getters and setters change only memory; save rebuilds an
 * XML document from the fields, both RecentFiles lists, the ViewManager and the theme, and always
 * writes it as preference8.xml.
 */
package com.ixrevex.terascribe.model.configuration;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeBundleActivator;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.tml.editor.TmlTheme;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public final class UserPreference {

    @SuppressWarnings("WeakerAccess")
    public enum WorkspacePosition {
        Left,
        Right;
    }

    public static UserPreference getInstance() {
        return instance;
    }

    /**
     * The defaults below stay in effect for anything the preferences file does not supply.
     */
    private boolean textPaneWordWrap = false; // 是否自动换行
    /**
     * A value of 0 means no tab size is set; setTextComponentTabSize then leaves components alone
     * and marshalFont writes 10 instead.
     */
    private int tabSize = 0;
    /**
     * Field initializers run before the constructor body, so theme loading sees this default font
     * rather than any saved one.
     */
    private Font font = new Font(DEFAULT_FONT_NAME, DEFAULT_FONT_STYLE, DEFAULT_FONT_SIZE); // 编辑区字体
    private final RecentFiles recentFiles = new RecentFiles();
    private final RecentFiles recentProjects = new RecentFiles();
    private final ViewManager viewManager = new ViewManager();
    private TmlTheme tmlTheme;
    /**
     * Null until set, in which case getLastOpenedPath answers the user home directory.
     */
    private String lastOpenedPath; // 上一次打开路径

    private final static Logger logger = LoggerFactory.getLogger(UserPreference.class);

    private static final String DEFAULT_FONT_NAME = "monospaced";
    private static final int DEFAULT_FONT_STYLE = Font.PLAIN;
    private static final int DEFAULT_FONT_SIZE = 12;

    private static final String LEGACY_FILE_NAME = "preference.ini";
    private static final String FILE_NAME = "preference8.xml";

    private static final String TAGNAME = "ConfigurationIni";
    private static final String LASTOPENEDPATH_TAGNAME = "LastOpenedPath";
    private static final String WORDWRAP_TAGNAME = "TextpaneWordWrap";
    private static final String FONT_TAGNAME = "Font";
    private static final String FONTNAME_TAGNAME = "FontName";
    private static final String FONTSTYLE_TAGNAME = "FontStyle";
    private static final String FONTSIZE_TAGNAME = "FontSize";
    private static final String TAB_SIZE_TAGNAME = "TabSize";
    private static final String RECENTFILES_TAGNAME = "RecentFiles";
    private static final String RECENTPROJECTS_TAGNAME = "RecentProjects";
    private static final String VIEW_TAGNAME = "View";

    private static final String VERSION_ATTR = "Version";
    /**
     * Compared as an exact string on load, so a file with any other Version value is ignored.
     */
    private static final String version = "0x00010000";

    private UserPreference() {
        try {
            File userThemeFilePath = new File(getApplicationHomeDir(), "theme.xml");

            // Both catches log and rethrow so that the outer catch falls back to the bundled
            // theme; a missing file is logged only as info.
            try (final InputStream userThemeXmlInputStream = new FileInputStream(userThemeFilePath)) {
                tmlTheme = TmlTheme.load(userThemeXmlInputStream, font);
                logger.info("loaded user TML theme from {}", userThemeFilePath);
            } catch (final FileNotFoundException e) {
                logger.info("no user TML theme at {}", userThemeFilePath);
                throw e;
            } catch (final IOException e) {
                logger.error("error loading user TML theme: ", e);
                throw e;
            }
        } catch (final IOException e) {
            // 用户主题不可用时加载默认主题
            final String defaultThemeResourceName =
                    '/' + Application.class.getPackage().getName().replace('.', '/') + "/default-theme.xml";

            final URL defaultThemeResourceUrl =
                    TeraScribeBundleActivator.getBundleContext().getBundle().getResource(defaultThemeResourceName);

            try (final InputStream defaultThemeXmlInputStream = defaultThemeResourceUrl.openStream()) {
                tmlTheme = TmlTheme.load(defaultThemeXmlInputStream, font);
                logger.info("loaded default TML theme from {}", defaultThemeResourceUrl);
            } catch (final IOException defaultFailure) {
                logger.error("error loading default TML theme: ", defaultFailure);
            }
        }

        // The newer file name is tried first, and a missing file or read error moves on to the
        // next name. The first file that parses ends the constructor even if __unmarshal rejects
        // its root or version, and the legacy file is then not read.
        for (final String fileName : new String[]{FILE_NAME, LEGACY_FILE_NAME}) {
            final File filePath = new File(getApplicationHomeDir(), fileName);

            if (!filePath.isFile()) {
                logger.info("preferences file {} does not exist or is not a file", filePath);

                continue;
            }

            try {
                final Document document = XmlUtil.readDocument(filePath, false);

                __unmarshal(document);

                return;
            } catch (final SAXException | IOException e) {
                logger.error("error reading preferences file {}: ", filePath, e);
            }
        }
    }

    public void addToRecentFiles(final String fileName) {
        recentFiles.addFile(fileName);
    }

    public void addToRecentProjects(final String fileName) {
        recentProjects.addFile(fileName);
    }

    /**
     * inPath must be non-empty, since charAt(0) is read first. "~/a.tml" resolves to the absolute
     * path of a.tml under the application home directory; any other path comes back unchanged.
     */
    public String checkFilePath(final String inPath) {
        // 以 '~' 开头的路径相对于应用主目录
        if (inPath.charAt(0) == '~')
            return new File(getApplicationHomeDir(), inPath.substring(1)).getAbsolutePath();
        else
            return inPath;
    }

    /**
     * Built afresh on each call from the user.home property. An existing directory is returned, a
     * missing one is created with its parents, and a failed creation throws a RuntimeException
     * that the constructor does not catch.
     */
    public File getApplicationHomeDir() {
        final File dir = new File(new File(getUserHome(), "Tronics Software"), "Witango Studio 6");

        if (dir.isDirectory())
            return dir;

        if (dir.mkdirs()) // 防止存在不存在这个路径
            return dir;

        throw new RuntimeException("could not create application home dir " + dir);
    }

    public int getDivideLocation() {
        return viewManager.getDivideLocation();
    }

    public double getHeight() {
        return viewManager.getHeight();
    }

    public String getLastOpenedPath() {
        if (lastOpenedPath == null)
            return getUserHome();
        else
            return lastOpenedPath;
    }

    public String[] getRecentFiles() {
        return recentFiles.getRecentFiles();
    }

    public String[] getRecentProjects() {
        return recentProjects.getRecentFiles();
    }

    public int getState() {
        return viewManager.getState();
    }

    public int getTabSize() {
        return tabSize;
    }

    public Font getTextPaneFont() {
        return font;
    }

    public boolean getTextPaneWordWrap() {
        return textPaneWordWrap;
    }

    public TmlTheme getTmlTheme() {
        return tmlTheme;
    }

    public String getToolbarLocation(final String id) {
        return viewManager.getToolBarLocation(id);
    }

    public boolean getToolbarViewSetting(final String id) {
        return viewManager.getToolBarIsVisible(id);
    }

    public double getWidth() {
        return viewManager.getWidth();
    }

    public WorkspacePosition getWorkspacePosition() {
        return viewManager.getWorkspacePosition();
    }

    public int getX() {
        return viewManager.getX();
    }

    public int getY() {
        return viewManager.getY();
    }

    public void removeFromRecentFiles(final String fileName) {
        recentFiles.removeFile(fileName);
    }

    /**
     * A null document from XmlUtil.newDocument skips the save without notice. Failures while
     * building or writing are logged rather than thrown, so callers cannot tell whether the file
     * was written.
     */
    public void save() {
        final Document document = XmlUtil.newDocument(); // 默认实例化
        if (document == null)
            return;

        final File filePath = new File(getApplicationHomeDir(), FILE_NAME);

        try {
            __marshal(document);

            XmlUtil.writeDocument(document, null, null, filePath);
        } catch (final Exception e) {
            logger.error("error writing preferences file {}: ", filePath, e);
        }
    }

    public void setDivideLocation(final int divideLocation) {
        viewManager.setDivideLocation(divideLocation);
    }

    public void setHeight(final double height) {
        viewManager.setHeight(height);
    }

    public void setLastOpenedPath(final String text) {
        this.lastOpenedPath = text;
    }

    public void setState(final int state) {
        viewManager.setState(state);
    }

    /**
     * Unparsable text resets the size to 0 instead of keeping the old value: "4" gives 4, "abc"
     * gives 0.
     */
    public void setTabSizeValue(final String tabSize) {
        try {
            this.tabSize = Integer.parseInt(tabSize);
        } catch (final NumberFormatException e) {
            this.tabSize = 0;
        }
    }

    /**
     * Applies only to JTextArea instances and only when a positive size is set.
     */
    public void setTextComponentTabSize(final JTextComponent textArea) {
        if (tabSize > 0)
            if (textArea instanceof JTextArea)
                ((JTextArea) textArea).setTabSize(tabSize);
    }

    public void setTextPaneFont(final Font setter) {
        font = setter;
    }

    public void setTextPaneWordWrap(final boolean setter) {
        textPaneWordWrap = setter;
    }

    public void setToolbarViewSetting(final String id, final boolean value, final String location) {
        viewManager.setToolBarIsVisible(id, value, location);
    }

    public void setWidth(final double width) {
        viewManager.setWidth(width);
    }

    public void setWorkspacePosition(final WorkspacePosition setter) {
        viewManager.setWorkspacePosition(setter);
    }

    public void setX(final int x) {
        viewManager.setX(x);
    }

    public void setY(final int y) {
        viewManager.setY(y);
    }

    /**
     * The root carries the version that __unmarshal later demands, children follow in a fixed
     * order, and the theme saves itself into the same root last. Because getLastOpenedPath is
     * used, the user home is written when no path was set.
     */
    private void __marshal(final Document document) throws Exception {
        final Element root = document.createElement(TAGNAME);

        root.setAttribute(VERSION_ATTR, version);

        document.appendChild(root);

        XmlUtil.createCDataElementChild(root, LASTOPENEDPATH_TAGNAME, getLastOpenedPath());
        XmlUtil.createCDataElementChild(root, WORDWRAP_TAGNAME, getTextPaneWordWrap() ? "On" : "Off");

        marshalFont(root, getTextPaneFont());

        recentFiles.marshal(XmlUtil.createElement(root, RECENTFILES_TAGNAME));
        recentProjects.marshal(XmlUtil.createElement(root, RECENTPROJECTS_TAGNAME));
        viewManager.marshal(XmlUtil.createElement(root, VIEW_TAGNAME));

        tmlTheme.save(document, root);
    }

    private void __unmarshal(final Document document) {
        final Element root = document.getDocumentElement();

        // A foreign root or a mismatched version leaves every field at its default.
        if (!root.getNodeName().equals(TAGNAME))
            return;

        final String versionValue = root.getAttribute(VERSION_ATTR);
        if (!versionValue.equals(version))
            return;

        // Child order does not matter, since each recognised element overwrites its field; Font is
        // the only name compared ignoring case. Unknown children, including whatever the theme
        // wrote, are skipped.
        for (int i = 0; i < root.getChildNodes().getLength(); ++i) {
            final Node n = root.getChildNodes().item(i);
            if (n instanceof Element) {
                final String name = n.getNodeName();

                if (name.equals(LASTOPENEDPATH_TAGNAME))
                    setLastOpenedPath(XmlUtil.getText(n));
                else if (name.equals(WORDWRAP_TAGNAME))
                    setTextPaneWordWrap(XmlUtil.getText(n).equalsIgnoreCase("On"));
                else if (name.equalsIgnoreCase(FONT_TAGNAME))
                    setTextPaneFont(__unmarshalFont((Element) n));
                else if (name.equals(RECENTFILES_TAGNAME))
                    recentFiles.unmarshal((Element) n);
                else if (name.equals(RECENTPROJECTS_TAGNAME))
                    recentProjects.unmarshal((Element) n);
                else if (name.equals(VIEW_TAGNAME))
                    viewManager.unmarshal((Element) n);
            }
        }
    }

    /**
     * Each value starts at its default and is replaced only by a present, parsable child, so
     * FontSize "abc" keeps 12. TabSize is nested inside Font and sets tabSize directly as a side
     * effect.
     */
    private Font __unmarshalFont(final Element elem) {
        String name = DEFAULT_FONT_NAME;
        int style = DEFAULT_FONT_STYLE;
        int size = DEFAULT_FONT_SIZE;

        if (elem != null)
            for (int i = 0; i < elem.getChildNodes().getLength(); ++i) {
                final Node n = elem.getChildNodes().item(i);
                if (n instanceof Element)
                    if (n.getNodeName().equals(FONTNAME_TAGNAME))
                        name = XmlUtil.getText(n);
                    else if (n.getNodeName().equals(FONTSTYLE_TAGNAME))
                        try {
                            style = Integer.parseInt(XmlUtil.getText(n));
                        } catch (final NumberFormatException e) {
                            // ignore
                        }
                    else if (n.getNodeName().equals(FONTSIZE_TAGNAME))
                        try {
                            size = Integer.parseInt(XmlUtil.getText(n));
                        } catch (final NumberFormatException e) {
                            // ignore
                        }
                    else if (n.getNodeName().equals(TAB_SIZE_TAGNAME))
                        setTabSizeValue(XmlUtil.getText(n));
            }

        return new Font(name, style, size);
    }

    private String getUserHome() {
        return System.getProperty("user.home");
    }

    /**
     * A tab size of 0 or less is saved as 10, so when no tab size was set, the next load gives 10.
     */
    private void marshalFont(final Element parent, final Font font) {
        final Element e = XmlUtil.createElement(parent, FONT_TAGNAME);

        XmlUtil.createCDataElementChild(e, FONTNAME_TAGNAME, font.getFamily());
        XmlUtil.createCDataElementChild(e, FONTSTYLE_TAGNAME, "" + font.getStyle());
        XmlUtil.createCDataElementChild(e, FONTSIZE_TAGNAME, "" + font.getSize());
        XmlUtil.createCDataElementChild(e, TAB_SIZE_TAGNAME, "" + (tabSize > 0 ? tabSize : 10));
    }

    /**
     * Declared after logger so that logger, which is not a compile-time constant, is already set
     * when the constructor runs, because static initializers run in textual order.
     */
    private final static UserPreference instance = new UserPreference();
}
