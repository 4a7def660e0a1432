/*
 * Builds and shows a modal, fixed-size dialog that reports the OS, CPU, Java version, heap memory
 * and the load state of each JDBC driver. Field initializers read system properties and runtime
 * memory into HTML label text when the instance is created. The constructor then calls jbInit to
 * lay out those labels and a scrolling driver list, and centers the dialog over its parent. showIt
 * builds the dialog over the application frame, packs and shows it. The Ok button and the window
 * close box both lead to cancel, which disposes the dialog.
 */
package com.ixrevex.terascribe.view.frame;

import com.ixrevex.core.CoreVersion;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.data_source.JdbcDriverStatus;
import com.ixrevex.terascribe.model.data_source.JdbcDriverStatusList;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SystemInfoDialog extends JDialog implements ActionListener {
	/**
	 * Shows a system information window. This window shows the OS, CPU,
	 * Java, memory and JDBC driver data.
	 * 
	 */
	public static void showIt() {
		/* System Info */
		SystemInfoDialog systemInfoWindow = new SystemInfoDialog(Application.getInstance().getFrame());

		if (systemInfoWindow != null) {
			// Packing sizes the dialog to its preferred layout, and setModal must come before
			// setVisible so that setVisible blocks until the dialog is disposed.
			systemInfoWindow.pack();
			systemInfoWindow.setResizable(false);
			systemInfoWindow.setModal(true);
			systemInfoWindow.setVisible(true);
		}
	}

	public SystemInfoDialog(
		final Frame parent) {
		super(parent);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		jbInit();

		// Center the dialog within the parent frame's size
		Dimension dlgSize = getPreferredSize();
		// The parent must be non-null, because its size is read here to center the dialog.
		Dimension frmSize = parent.getSize();
		Point loc = getLocation();

		// Centers against the parent's size, offset by the dialog's current location; for example,
		// a 1200x800 parent and a 400x500 dialog at (0,0) give (400,150).
		setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2
				+ loc.y);
	}

	/**
	 * implements <code>ActionListener</code>.
	 */
	@Override
	public void actionPerformed(
		final ActionEvent e) {
		// Only the Ok button closes the dialog; events from any other source are ignored.
		if (e.getSource() == button1) {
			cancel();
		}
	}

	@Override
	protected void processWindowEvent(
		final WindowEvent e) {
		// The dialog is disposed first, and the closing event is still passed on to super below.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancel();
		}
		// Calling super will fire the event to any listeners; this is needed!
		super.processWindowEvent(e);
	}

	/**
	 * cancel operation of dialog.
	 * 
	 */
	private void cancel() {
		dispose();
	}

	/**
	 * Builds one label row per driver status, stacking the rows down column 0 by incrementing row
	 * after each add.
	 */
	private JPanel checkDriverAvailable() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		int row = 0;
		
		for(JdbcDriverStatus driverStatus : new JdbcDriverStatusList()) {
			StringBuilder label = new StringBuilder(driverStatus.getDatabaseTraits().getDisplayName());
			label.append(": ");
			if(driverStatus.isLoaded()) {
				label.append("loaded ");
				// A negative major version means the driver gave no version, so the label reads
				// "loaded (unknown version)"; major 4 and minor 2 give "loaded 4.2", and a driver
				// that is not loaded reads "unavailable".
				if(driverStatus.getMajorVersion() >= 0) {
					label.append(driverStatus.getMajorVersion());
					label.append('.');
					label.append(driverStatus.getMinorVersion());
				} else {
					label.append("(unknown version)");
				}
			} else {
				label.append("unavailable");
			}
			
			panel.add(new JLabel(label.toString()), 
					new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0), 0, 0));
		}
		
		return panel;
	}

	/**
	 * get JRE.
	 * 
	 * @param path
	 * @return jrePath
	 */
	private String getJrePath(
		final String path) {

		// Helps is validating if it is a JRE
		//<jre>/bin
		StringTokenizer stok = new StringTokenizer(path, ";"); //$NON-NLS-1$
		// Splits the path on ';' and returns the first token that contains "jre" followed later by
		// "bin"; "a;/opt/jre/bin;b" yields "/opt/jre/bin", while "/bin/jre" does not match because
		// "bin" is searched only from the index of "jre".
		String tok = null;
		int jreLoc = -1;
		while (stok.hasMoreTokens()) {
			tok = stok.nextToken();
			if ((jreLoc = tok.indexOf("jre")) > -1) { //$NON-NLS-1$
				if (tok.indexOf("bin", jreLoc) > -1) { //$NON-NLS-1$
					return tok;
				}
			}
		}

		// Null is returned when no token matches, including for an empty path.
		return null;
	}

	/**
	 * main init.
	 * 
	 */
	private void jbInit() {
		ImageIcon image1 =
			Icons.getApplicationImageIcon("aboutBox.png");
		imageLabel.setIcon(image1);
		setTitle(TeraScribeResourceBundle.getInstance().getString("SystemInfo")); //$NON-NLS-1$

		panel1.setLayout(this.borderLayout1);
		insetsPanel1.setLayout(this.flowLayout1);
		gridLayout1.setRows(5);
		gridLayout1.setColumns(1);
		gridLayout1.setVgap(0);
		// Wraps the localized header text in bold and underline HTML so the JLabel renders it
		// styled.
		headerLabel.setText(new StringBuilder("<html><b><u>").append(systemInfoHeader).append("</u>").append("</b>").append("</html>")
				.toString());
		osNameLabel.setText(osName);
		cpuLabel.setText(cpu);
		javaVersionLabel.setText(javaVersion);
		memLabel.setText(mem);
		insetsPanel3.setLayout(new GridBagLayout());
		// The empty border indents all system rows 60 pixels from the left and adds 10 pixels on
		// the other sides.
		insetsPanel3.setBorder(BorderFactory.createEmptyBorder(10, 60, 10, 10));

		button1.setText(TeraScribeResourceBundle.getInstance().getString("Ok")); //$NON-NLS-1$
		button1.addActionListener(this);
		panel1.setPreferredSize(new Dimension(392, 450));
		panel1.setRequestFocusEnabled(true);
		panel1.add(this.insetsPanel3, BorderLayout.CENTER);

		// Rows 1 to 6 of a single column each take the full width with no vertical weight, so they
		// stay packed toward the top.
		insetsPanel3.add(headerLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		insetsPanel3.add(osNameLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		insetsPanel3.add(cpuLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		insetsPanel3.add(javaVersionLabel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		insetsPanel3.add(memLabel, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		// JDBC Drivers availability
		jdbcDriverLabel.setOpaque(true);
		TeraScribeScrollPane scrollPane = new TeraScribeScrollPane(checkDriverAvailable());
		// An ipady of 250 adds 250 pixels to the scroll pane's minimum height, which gives the
		// driver list room even though its weighty is 0.
		insetsPanel3.add(scrollPane, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 250));
		// insetsPanel1 uses a FlowLayout, which places components only by order, so these grid
		// constraints do not change where the button goes.
		insetsPanel1.add(button1, new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.LAST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		panel1.add(insetsPanel1, BorderLayout.SOUTH);
		this.getContentPane().add(panel1, null);
	}

	// common
	JPanel panel1 = new JPanel();
	JPanel insetsPanel1 = new JPanel();
	JPanel insetsPanel3 = new JPanel();
	JButton button1 = new JButton();
	JLabel imageLabel = new JLabel();
	JLabel headerLabel = new JLabel();
	JLabel osNameLabel = new JLabel();
	JLabel cpuLabel = new JLabel();
	JLabel memLabel = new JLabel();
	JLabel javaVersionLabel = new JLabel();
	JLabel jreLabel = new JLabel();
	JLabel jdbcDriverLabel = new JLabel();
	JLabel memeoryLabel = new JLabel();
	ImageIcon image1 = new ImageIcon();
	BorderLayout borderLayout1 = new BorderLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	GridLayout gridLayout1 = new GridLayout();
	// Common variables
	String product = TeraScribeResourceBundle.getInstance().getString("TeraScribe");
	String version = CoreVersion.getInstance().getString();
	String copyright = TeraScribeResourceBundle.getInstance().getString("Copyright");
	String comments = TeraScribeResourceBundle.getInstance().getString("ProductComment");
	String systemInfoHeader = TeraScribeResourceBundle.getInstance().getString("YourSystemIsRunning");
	/**
	 * These strings are built once, at construction; a missing property shows as "null" through
	 * string concatenation.
	 */
	String osName = "<html><b>OS:   </b>" + System.getProperty("os.name") + " " + System.getProperty("os.version") + "</html>";
	String javaVersion = "<html><b>Java:   </b>" + System.getProperty("java.version") + "</html>";
	String cpu = "<html><b>CPU:   </b>" + System.getProperty("sun.cpu.isalist") + "</html>";
	/**
	 * Total and maximum heap are shown in MiB through integer division, so 268435456 bytes become
	 * 256.
	 */
	String mem = new StringBuilder("<html><b>Memory:   </b>").append(String.valueOf(Runtime.getRuntime().totalMemory() / 1024 / 1024)).append("/").append(String.valueOf(Runtime.getRuntime().maxMemory() / 1024 / 1024)).toString();
	/**
	 * auto-generated serial version UID.
	 * 
	 */
	private static final long serialVersionUID = -4277274335023537742L;
	private static final String HTML = "<html>";
	private static final String HTMLCLS = "</html>";
	private static final String BOLD = "<b>";
	private static final String BOLDCLS = "</b>";
	private static final String UNDERLINE = "<u>";
	private static final String UNDERLINECLS = "</u>";
	private static final String HTMLSPACE = " ";
}
