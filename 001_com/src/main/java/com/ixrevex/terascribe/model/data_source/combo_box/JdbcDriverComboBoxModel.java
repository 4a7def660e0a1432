package com.ixrevex.terascribe.model.data_source.combo_box;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.sql.DatabaseTraits;
import com.ixrevex.terascribe.model.data_source.JdbcDriverStatus;
import com.ixrevex.terascribe.model.data_source.JdbcDriverStatusList;

import javax.swing.DefaultComboBoxModel;

/**
 * A <code>DefaultComboBoxModel</code> listing the display names of the loaded
 * JDBC drivers, and giving access to the <code>DatabaseTraits</code> of the
 * selected one.
 * 
 */
public final class JdbcDriverComboBoxModel extends DefaultComboBoxModel<String> {

	/**
	 * The list holds only loaded drivers, fixed when the model is built, so indexes stay stable
	 * for its lifetime.
	 */
	@Override
	public String getElementAt(final int i) {
		return loadedJdbcDriverStatusList.get(i).getDatabaseTraits()
				.getDisplayName();
	}

	public ImmutableList<JdbcDriverStatus> getLoadedJdbcDriverStatusList() {
		return loadedJdbcDriverStatusList;
	}

	/**
	 * @return the <code>DatabaseTraits</code> corresponding to the selected
	 *         item, or an absent value if there is no corresponding
	 *         <code>DatabaseTraits</code>
	 */
	public Optional<DatabaseTraits> getSelectedDatabaseTraits() {
		// The selection is matched by display name. If two drivers share a display name, the first
		// in list order wins, and an unmatched or null selection gives absent.
		for (final JdbcDriverStatus driverStatus : getLoadedJdbcDriverStatusList()) {
			if (driverStatus.getDatabaseTraits().getDisplayName()
					.equals(selection)) {
				return Optional.of(driverStatus.getDatabaseTraits());
			}
		}

		return Optional.absent();
	}

	/**
	 * 
	 * @return the display name of the selected database type, or
	 *         <code>null</code> if no item is selected
	 */
	@Override
	public Object getSelectedItem() {
		return selection;
	}

	@Override
	public int getSize() {
		return loadedJdbcDriverStatusList.size();
	}

	/**
	 * Any item that is not a String makes the cast throw ClassCastException.
	 */
	@Override
	public void setSelectedItem(final Object anItem) {
		selection = (String) anItem;
		fireContentsChanged(this, -1, -1);
	}

	private final ImmutableList<JdbcDriverStatus> loadedJdbcDriverStatusList = new JdbcDriverStatusList()
			.getLoaded();

	private String selection = null;
}
