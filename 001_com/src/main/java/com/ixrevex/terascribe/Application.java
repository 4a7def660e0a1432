/*
 * Holds the single shared object that owns the main frame and the file chooser, and gives access
 * to the frame's trees, desktop and message dialogs. The first getInstance call runs the
 * constructor. It installs a logging handler for uncaught exceptions, sets the look-and-feel and
 * font defaults, then builds and shows the frame. The tree getters reach through the frame to its
 * views, and the message methods use that frame as the parent of their option panes. The find
 * dialog reference is shared state that callers store and read through its setter and getter.
 */
package com.ixrevex.terascribe;

import com.ixrevex.terascribe.view.component.FindDialog;
import com.ixrevex.terascribe.view.data_source.tree.DataSourceTree;
import com.ixrevex.terascribe.view.file.MdiDesktopPane;
import com.ixrevex.terascribe.view.file.TeraScribeFileChooser;
import com.ixrevex.terascribe.view.frame.AboutDialog;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;
import com.ixrevex.terascribe.view.objects.ObjectsTree;
import com.ixrevex.terascribe.view.project.ProjectTree;
import com.ixrevex.terascribe.view.snippets.SnippetTree;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Application {

    /**
     * Creates the instance on the first call. The static synchronized lock means concurrent first
     * callers still build only one, and every later call returns that same object.
     */
    public static synchronized Application getInstance() {
        if (instance == null) {
            instance = new Application();
        }
        return instance;
    }

    // 是否填充帧
    private final boolean packFrame = false;
    private final TeraScribeFileChooser fileChooser;
    /**
     * Null until setFindWindow is called. The getter returns whatever was last set, including
     * null.
     */
    private FindDialog findWindow;
    private final ApplicationFrame frame;
    private static final Logger logger = LoggerFactory.getLogger(Application.class);

    /**
     * Null until the first getInstance call's constructor returns, then set once and never
     * cleared.
     */
    private static Application instance;

    private Application() {
        // 设置未捕获异常捕获程序
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(final Thread t, final Throwable e) {
                logger.error("uncaught exception on thread {}: ", t, e);
            }
        });
        // 初始化用户组件外观
        initUiProperties();
        fileChooser = new TeraScribeFileChooser();

        // Built last. validate lays out its components before setVisible shows it.
        frame = new ApplicationFrame();
        frame.validate();
        frame.setVisible(true);
    }

    public DataSourceTree getDatabaseTree() {
        return frame.getDatabaseView().getTree();
    }

    public MdiDesktopPane getDesktop() {
        return frame.getDesktop();
    }

    public TeraScribeFileChooser getFileChooser() {
        return fileChooser;
    }

    public FindDialog getFindWindow() {
        return findWindow;
    }

    public ApplicationFrame getFrame() {
        return frame;
    }

    public ObjectsTree getObjectTree() {
        return frame.getObjectsView().getTree();
    }

    public ProjectTree getProjectTree() {
        // Returns null when the frame has no project view, so callers must check the result.
        if (frame.getProjectView() != null) {
            return frame.getProjectView().getTree();
        }
        return null;
    }

    public SnippetTree getSnippetTree() {
        return frame.getSnippetsView().getTree();
    }

    /**
     * Centers the dialog on the screen.
     * 
     * @param dialog
     *            The dialog to center
     */
    public void setDialogLocation(final JDialog dialog) {
        // Clamps the preferred size to the screen, then centres the dialog. On a 1920x1080 screen
        // an 800x600 dialog goes to (560, 240), and a 2500-wide dialog counts as 1920 wide, so x
        // is 0 rather than negative.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = dialog.getPreferredSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        dialog.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }

    public void setFindWindow(final FindDialog window) {
        this.findWindow = window;
    }

    /**
     * show about dialog.
     */
    public void showAbout() {
        AboutDialog.showIt();
    }

    /**
     * show confirm message.
     * 
     * @param msg
     *            confirm message
     * @return whether confirmed
     */
    public boolean showConfirmMessage(final String msg) {
        // Only Yes gives true. No, or closing the dialog (which yields CLOSED_OPTION), gives
        // false.
        return JOptionPane.showConfirmDialog(getFrame(), msg, "TeraScribe", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /**
     * 显示应用程序错误,错误信息.
     * 
     * @param errMsg
     *            错误信息
     */
    public void showErrorMessage(final String errMsg) {
        JOptionPane.showMessageDialog(getFrame(), errMsg, "TeraScribe", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * show information message.
     * 
     * @param msg
     *            information message.
     */
    public void showInformationMessage(final String msg) {
        JOptionPane.showMessageDialog(getFrame(), msg, "TeraScribe", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * 显示文件打开错误信息.
     * 
     * @param fileName
     *            文件名
     * @param err
     *            错误信息的资源键
     */
    public void showOpenFileErrorMessage(final String fileName, final String err) {
        // The prefix and the detail both come from the resource bundle, with err used as a key.
        // The message is the prefix, a space, the file name, a full stop and a newline, then the
        // looked-up detail.
        String pre = TeraScribeResourceBundle.getInstance().getString("TeraScribecannotopen");
        String errMsg = pre + " " + fileName + ".\n" + TeraScribeResourceBundle.getInstance().getString(err);
        Application.getInstance().showErrorMessage(errMsg);
    }

    /**
     * show warning message.
     * 
     * @param msg
     *            warning message.
     */
    public void showWarningMessage(final String msg) {
        JOptionPane.showMessageDialog(getFrame(), msg, "TeraScribe", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * exit application.
     */
    public void systemExit() {
        // frame is final and assigned in the constructor. The direct exit with status 0 covers
        // only the case of no frame; otherwise shutdown is left to the frame.
        if (frame == null) {
            // 当frame不存在时(正常不能能够出现这种情况，因为frame是在构造方法里生成的),则直接推出
            System.exit(0);
        } else {
            frame.systemExit();
        }
    }

    /**
     * 初始化用户组件外观
     */
    private void initUiProperties() {
        // Only on macOS, this puts menus in the system screen menu bar and sets the application
        // menu name from the bundle, before any frame exists.
        if (SystemUtils.IS_OS_MAC_OSX) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("com.apple.mrj.application.apple.menu.about.name",
                    TeraScribeResourceBundle.getInstance().getString("TeraScribe"));
        }
        try {
            // If the platform look-and-feel cannot be loaded, the failure is logged and Swing
            // keeps its current look-and-feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                | UnsupportedLookAndFeelException e) {
            logger.error("error initializing look-and-feel: ", e);
        }

        String menuFontName = TeraScribeResourceBundle.getInstance().getString("MenuFontName");

        // A bundle value of None, in any letter case, keeps the default fonts. Otherwise
        // MenuFontSize must parse as an integer, or parseInt throws NumberFormatException out of
        // the constructor.
        if (!menuFontName.equalsIgnoreCase("None")) {
            String menuFontSizeString = TeraScribeResourceBundle.getInstance().getString("MenuFontSize");
            int menuFontSize = Integer.parseInt(menuFontSizeString);
            Font menuFont = new Font(menuFontName, Font.PLAIN, menuFontSize);
            UIManager.put("OptionPane.font", menuFont);
            UIManager.put("MenuItem.font", menuFont);
            UIManager.put("Title.font", menuFont);
            UIManager.put("Label.font", menuFont);
        }

        // Read from the look-and-feel just set, so text areas match its text fields. A missing
        // entry leaves the text area default unchanged.
        Border border = (Border) UIManager.getLookAndFeel().getDefaults().get("TextField.border");
        if (border != null) {
            /* Give text areas the same border as text fields */
            UIManager.put("TextArea.border", border);
        }

        Font font = (Font) UIManager.getLookAndFeel().getDefaults().get("TextField.font");
        if (font != null) {
            /* Give text areas the same font as text fields */
            UIManager.put("TextArea.font", font);
        }
    }

}
