package com.ixrevex.terascribe.view.action.component;

import com.google.common.base.Optional;
import com.ixrevex.terascribe.model.query_specification.ClassDefinitionAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

/**
 * Window for editing the properties of a class definition, i.e. the class it
 * extends.
 */
public class ClassDefinitionActionWindow extends ActionWindow implements ItemListener {

    public ClassDefinitionActionWindow(final String title,
            final ClassDefinitionAction specification) {
        super(title, specification);

        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles item state changed event, for selection of an item in extends
     * combobox.
     */
    @Override
    public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // Events that arrive while the combo box has no items are ignored.
            if (extendsComboBox.getItemCount() == 0) {
                return;
            }
            ClassDefinitionAction spec = (ClassDefinitionAction) querySpecification;
            String superClassName = (String) extendsComboBox.getSelectedItem();
            // The blank first item clears the super class, storing an absent value.
            if (!StringUtils.isBlank(superClassName)) {
                spec.setSuperClassName(Optional.of(superClassName));
            } else {
                spec.setSuperClassName(Optional.absent());
            }
            updateCurrentSpecification();
        }
    }

    /**
     * Registers a watcher for changes in the extends combobox.
     */
    @Override
    protected void registerWindowModificationListener() {
        addModificationListener(extendsComboBox);
    }

    /**
     * Sets the specification parameters.
     */
    @Override
    protected void setAction() {
        ClassDefinitionAction spec = (ClassDefinitionAction) querySpecification;
        // Without a stored super class, the combo box stays on the blank first item.
        if (spec.getSuperClassName().isPresent()) {
            extendsComboBox.setSelectedItem(spec.getSuperClassName().get());
        }
        updateCurrentSpecification();
    }

    /**
     * Nothing to update; the super class is applied in itemStateChanged.
     */
    @Override
    protected void updateAction() {
    };

    /**
     * Gets the class names of the other class definitions, for creating the
     * "extends" items list. Child specifications that are not class
     * definitions are searched recursively.
     * 
     * @param parentSpec
     *            The specification whose children are searched
     * @param siblingClassNames
     *            return list of sibling class names
     */
    private void __getSiblingClassNames(final QuerySpecification parentSpec,
            final List<String> siblingClassNames) {

        // Searches depth-first; the children of a class definition are never searched, only those
        // of other kinds of node.
        if (parentSpec.getChildCount() == 0) {
            return;
        }

        for (QuerySpecification childSpec : parentSpec.getChildren()) {

            if (childSpec instanceof ClassDefinitionAction) {
                // Skip self
                if (childSpec == getQuerySpecification()) {
                    continue;
                }
                siblingClassNames.add(((ClassDefinitionAction) childSpec).getClassName());
            }

            // Recursively search the child node
            else {
                this.__getSiblingClassNames(childSpec, siblingClassNames);
            }
        }
    }

    private void jbInit() throws Exception {

        setSize(new Dimension(350, 250));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridBagLayout());

        // ------- Class Section -----------
        JLabel jLabel11 = new JLabel();
        jLabel11.setText("Class properties");
        panel1.add(jLabel11, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 16, 0, 0), 3, 6));

        JLabel jLabel12 = new JLabel();
        jLabel12.setText("Extends:");
        panel1.add(jLabel12, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 16, 0, 0), 4, 0));

        panel1.add(extendsComboBox, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 22, 0, 24),
                127, 1));
        // The blank entry is added first, so choosing it clears the super class.
        extendsComboBox.addItem("");

        // Add sibling classnames from root node
        ClassDefinitionAction spec = (ClassDefinitionAction) querySpecification;
        QuerySpecification rootSpec = spec.getRoot();
        if (rootSpec != null) {
            List<String> siblingClassNames = new ArrayList<String>();
            this.__getSiblingClassNames(rootSpec, siblingClassNames);
            if (!siblingClassNames.isEmpty()) {
                for (String siblingClassName : siblingClassNames) {
                    extendsComboBox.addItem(siblingClassName);
                }
            }
        }

        // The item listener is added only after the items are filled in, so adding them does not
        // change the specification.
        extendsComboBox.addItemListener(this);

        getContentPane().add(panel1, BorderLayout.NORTH);
    }

    TeraScribeComboBox extendsComboBox = new TeraScribeComboBox();

    private static final long serialVersionUID = -6646602635856918806L;
}
