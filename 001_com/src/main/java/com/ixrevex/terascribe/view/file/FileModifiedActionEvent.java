/*
 * An ActionEvent with id 0 that signals a file change; the one-argument form has command "File
 * Modified", and the two-argument form has "QuerySpecification updated" and carries the
 * specification, which stays null otherwise.
 */
package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.model.query_specification.QuerySpecification;

import java.awt.event.ActionEvent;

public class FileModifiedActionEvent extends ActionEvent {
  public FileModifiedActionEvent(final Object source) {
    super(source, 0, "File Modified");
  }

  public FileModifiedActionEvent(final Object source, QuerySpecification spec) {
    super(source, 0, "QuerySpecification updated");
    this.spec = spec;

  }

  public QuerySpecification getUpdatedQuerySpecification() {
    return spec;
  }

  private static final long serialVersionUID = -3748933900278742540L;

  private QuerySpecification spec;

}
