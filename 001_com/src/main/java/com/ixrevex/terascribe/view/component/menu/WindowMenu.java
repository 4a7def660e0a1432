package com.ixrevex.terascribe.view.component.menu;

import com.ixrevex.terascribe.view.file.MdiDesktopPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;

/** 
 * Menu for the TeraScribe application that contains a list of all the open child frames.
 */
public class WindowMenu extends TeraScribeMenu {
	
	/*
	 *************  C O N S T R U C T O R S  **************
	 */
	/** Creates the Windows menu for the given desktop. */
	public WindowMenu(final MdiDesktopPane desktop) {
		super("Windows");
		this.desktop = desktop;
		// Create menu items.
		cascadeMenu = createMenuItem("Cascade", "Cascade", null);
		tileMenu = createMenuItem("Tile", "Tile", null);
		// Let's initialize the menu.
		fireMenuSelected();
	}
	
	/*
	 *************  D E F I N I T I O N S  **************
	 */
	private static final long serialVersionUID = 3892820497073957306L;

	/* a reference to the desktop */
	private final MdiDesktopPane desktop;
	
	/** 
	 * Remove all the menuItems from the menu.
	 * 
	 */
	@Override
	protected void menuIsDeselected() {
		removeAll();
	}
	
	/** 
	 * Loop through the JInternalFrames in the MdiDesktopPane and add
	 * a chekbox menuitem for each active frame.
	 * 
	 */
	@Override
    protected void menuIsSelected() {
		// Rebuilt each time the menu opens; menuIsDeselected empties it again, so frame items
		// never outlive one opening.
		JInternalFrame[] array = desktop.getAllFrames();
		// Remove MenuItems that are in the Window menu but not on the desktop ...
		removeMenuItemsNotIn(array);
		// add Cascade and Tile here
		addMenuItem(cascadeMenu);
		addMenuItem(tileMenu);
		
		// With no frames open, Cascade and Tile stay in the menu but are greyed out.
		cascadeMenu.setEnabled(array.length > 0);
		tileMenu.setEnabled(array.length > 0);
		// Sorting a copy leaves the desktop's own frame array in its returned order.
		JInternalFrame[] sortedArray = Arrays.copyOf(array, array.length);
		
		// Sort sortedArray based on window title
		Arrays.sort(sortedArray, new Comparator<JInternalFrame>() {
			@Override
			public int compare(final JInternalFrame o1, final JInternalFrame o2) {
				// Titles are compared as plain strings, so a frame with a null title throws here.
				return o1.getTitle().compareTo(o2.getTitle());
			}
		});
		for (int i = 0; i < sortedArray.length; i++) {
			ChildMenuItem menu = new ChildMenuItem(sortedArray[i]);
			menu.setIcon(sortedArray[i].getFrameIcon());
			// Only the first item in title order is shown checked, whichever frame is actually
			// selected.
			menu.setState(i == 0);
			// add an ActionListener for the JCheckboxMenuItem
			menu.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent ae) {
					JInternalFrame frame = ((ChildMenuItem) ae.getSource()).getFrame();
					frame.moveToFront();
					try {
						// A vetoing listener can refuse the selection; the frame is still moved to
						// the front.
						frame.setSelected(true);
					} catch (PropertyVetoException e) {
						e.printStackTrace();
					}
				}
			});
			addMenuItem(menu);
		}
	}
	
	/** 
	 * Cascades or tiles the frames on the desktop according to the command.
	 * 
	 */
	@Override
	protected void performAction(final Object src, final String command) {
		// Lets a menu built without a desktop ignore commands instead of failing.
		if(desktop == null) { return; }
		
		if(command.equals("Cascade")) {
			desktop.cascadeFrames();
		} else if (command.equals("Tile")) {
			desktop.tileFrames();
		}
	}
	
	/*
	 *************  P R I V A T E   M E T H O D S  **************
	 */
	private void addMenuItem(final JMenuItem menu) {
		// Adds the item only once the scan reaches the last slot without finding an equal item;
		// equality for frame items is by title, so two frames with the same title get one entry.
		for (int i = 0; i < getItemCount() && (getItem(i) == null || !getItem(i).equals(menu)); i++) {
			if (i == getItemCount() - 1) {
				add(menu);
				// A separator follows Tile, dividing the two layout commands from the frame list.
				if(menu.getText().equals("Tile")) {
					addSeparator();
				}
			}
		}
		// The loop body never runs on an empty menu, so the first item is added here.
		if (getItemCount() == 0) {
			add(menu);
		}
	}
	
	private boolean menuDoesExist(final JMenuItem menuItem, final JInternalFrame[] array) {
		for(JInternalFrame frame : array) {
			// Matches on title text alone, which is why items for renamed frames are removed.
			if(frame.getTitle().equals(menuItem.getText())) {
				return true;
			}
		}
		return false;
	}
	
	private void removeMenuItemsNotIn(final JInternalFrame[] array) {
		JMenuItem menuItem = null;
		Component[] components = getMenuComponents();
		for(Component comp : components) {
			if(comp instanceof JMenuItem) {
				menuItem = (JMenuItem) comp;
				if(!menuItem.getText().equals("Cascade") && !menuItem.getText().equals("Tile") && !menuDoesExist(menuItem, array)) {
					this.remove(menuItem);
				}
			}
		}
	}
	
	/* an inner MenuItem class that associates itself with a JInternalFrame */
	@SuppressWarnings("serial")
	class ChildMenuItem extends JCheckBoxMenuItem {
		/** a reference to the JInternalFrame; useful when retrieving attached frame. */
		private final JInternalFrame frame;
		
		/** Constructor */
		public ChildMenuItem(final JInternalFrame frame) {
			super(frame.getTitle());
			this.frame = frame;
		}
		
		/** Returns true if 'obj' is equal to 'this' object. */
		@Override
		public boolean equals(final Object obj) {
			if (obj == null || !(obj instanceof ChildMenuItem))
				return false;
			ChildMenuItem val = (ChildMenuItem) obj;
			// Equal when both frames have the same title, while hashCode uses the frame identity
			// and the outer menu.
			return val.frame.getTitle().equals(frame.getTitle());
		}
		
		/* returns the frame */
		public JInternalFrame getFrame() {
			return frame;
		}
		
		/** Returns a hash code value for the object. */
		@Override
		public int hashCode() {
			int prime = 31; int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((frame == null)?0 : frame.hashCode());
			return result;
		}
		
		/** Returns the outer type of this class. */
		private WindowMenu getOuterType() {
			return WindowMenu.this;
		}
		
		private static final long serialVersionUID = 8745633213611056580L;
	}
	
	private final JMenuItem cascadeMenu, tileMenu;
}
