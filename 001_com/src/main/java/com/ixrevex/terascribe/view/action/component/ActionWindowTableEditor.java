package com.ixrevex.terascribe.view.action.component;

/**
 * Some table cell editor's might need to notify its container <code>ActionWindow</code> if there is
 * any change to its user interface objects. This interface is provided to generalize the functionality.
 * 
 */
public interface ActionWindowTableEditor 
{
  /**
   * Sets the <code>ActionWindowModificationListener</code> for this editor.
   * @param l the listen to be set.
   */
  void setActionWindowModificationListener(ActionWindowModificationListener l);
}
