/*
 * Wraps the project tree in a scroll pane and passes a project on to that tree for display.
 * getTree exposes the same tree instance.
 */
package com.ixrevex.terascribe.view.project;

import com.ixrevex.terascribe.model.project.Project;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

/**
 * Project View
 */
public class ProjectView extends TeraScribeScrollPane {
    ProjectTree tree = new ProjectTree();

    public ProjectView() {
        super();
        getViewport().add(tree);
    }

    public ProjectTree getTree() {
        return tree;
    }

    public void setProject(final Project prj) {
        tree.setProject(prj);
    }

    private static final long serialVersionUID = -9049840617885463244L;
}
