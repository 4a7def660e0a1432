/*
 * Lets the user pick one site from a list in a modal dialog. getSite lays out the list with OK and
 * Cancel buttons, shows the dialog and, once it is hidden, returns the site that the OK handler
 * stored.
 */
package com.ixrevex.terascribe.view.project;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.project.ProjectSiteTreeNode;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;

class ProjectChooseSiteDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = -5316886441254439390L;

	/**
	 * Holds the constructor's sites in array order; if several are selected, getSelectedValue
	 * yields only the first of them.
	 */
	JList siteList        = new JList();
	JButton okButton      = new JButton("OK");
	JButton cancelButton  = new JButton("Cancel");

	/**
	 * Stays null unless OK is pressed, so Cancel, closing the window, or OK with nothing selected
	 * all give null on a first call.
	 */
	private ProjectSiteTreeNode site;
	
	ProjectChooseSiteDialog(ProjectSiteTreeNode[] sites)
	{
		super(Application.getInstance().getFrame(), "Choose Site", true);

		siteList.setListData(sites);
	}

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton)
        {
            site = (ProjectSiteTreeNode) siteList.getSelectedValue();
            setVisible(false);
        }
        
        else if (e.getSource() == cancelButton)
            setVisible(false);
    }

    /**
     * Returns only after the modal setVisible(true) ends, which happens when OK, Cancel or the
     * close box hides the dialog.
     */
    ProjectSiteTreeNode getSite () 
    {
        try 
        {
        	initWindow();
            pack();
            setVisible(true);
        } 
        catch(Exception e) 
        {
            e.printStackTrace();
        }

        return site;
    }
    

    private void initWindow()
    {  
        setPreferredSize(new Dimension(300, 200));
        
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        
        JPanel panel1 = new JPanel(new GridBagLayout());
        panel1.add(new TeraScribeScrollPane(siteList), 
        		new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
        							GridBagConstraints.BOTH, new Insets(20,20,20,10), 0,0));
        
        JPanel panel2 = new JPanel(new GridBagLayout());
        panel2.add(okButton,    
        		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
        							GridBagConstraints.NONE, new Insets(20,10,10,10), 18,0));
        panel2.add(cancelButton,    
        		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
        							GridBagConstraints.NONE, new Insets(20,10,10,10), 0,0));
        // An empty panel with weights of 1 in row 2 takes the spare space of the right-hand
        // column, which keeps the two buttons at its top.
        panel2.add(new JPanel(),    
        		new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
        							GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));
        
        add(panel1, BorderLayout.CENTER);
        add(panel2, BorderLayout.EAST);
    	
        Application.getInstance().setDialogLocation(this);
    }
}
