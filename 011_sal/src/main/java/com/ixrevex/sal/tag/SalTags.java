/*
 * Registers every SAL tag with a TagRegistry. Each instance in SAL_TAGS is registered as "SAL:"
 * plus its upper-cased simple class name, so ListDirectoryAction becomes
 * "SAL:LISTDIRECTORYACTION". The nested Email tag is registered under a fixed name, and the SQL99
 * tags are passed to registerTags, which chooses their names.
 */
package com.ixrevex.sal.tag;

import com.ixrevex.core.lang.tml.TagRegistry;
import com.ixrevex.core.lang.tml.TsTag;

public final class SalTags {

  public static void register(TagRegistry registry) {
    for (final TsTag tag : SAL_TAGS) {
      registry.registerTag("SAL:" + tag.getClass().getSimpleName().toUpperCase(), tag);
    }
    registry.registerTag("SAL:SENDMAILACTION:EMAIL", new SendMailAction.Email());
    registry.registerTags(SQL99_TAGS);
  }

  /**
   * Only static members are used, so the class is never instantiated.
   */
  private SalTags() { }

  /**
   * Tag names come from class names, so renaming a class here changes the name scripts must use.
   * These instances are created once, when the class loads, and are shared by every registry
   * passed to register.
   */
  private static final TsTag[] SAL_TAGS = {
      new BeginTransactionAction(),
      new BranchAction(),
      new CallMethodAction(),
      new CreateDirectoryAction(),
      new CreateDirectoryMailAction(),
      new DeleteAction(),
      new DeleteDirectoryAction(),
      new DeleteDirectoryMailAction(),
      new DeleteMessageMailAction(),
      new DeleteFileAction(),
      new DirectDBMSAction(),
      new EndTransactionAction(),
      new ForAction(),
      new InsertAction(),
      new ListDirectoryAction(),
      new ReadFileAction(),
      new ReadMailAction(),
      new RenameDirectoryMailAction(),
      new RenameMessageMailAction(),
      new ReturnAction(),
      new SearchAction(),
      new SendMailAction(),
      new StatFileAction(),
      new UpdateAction(),
      new WebCallAction(),
      new WriteFileAction()
  };

  private static final TsTag[] SQL99_TAGS = {
      new Sql99.Column(),
      new Sql99.Op(),
      new Sql99.Parsedcolumn(),
      new Sql99.Parsedtablereference(),
      new Sql99.Predicate(),
      new Sql99.Qualifiedjoin(),
      new Sql99.Setclause(),
      new Sql99.Sortspecification(),
      new Sql99.Tablereference(),
      new Sql99.Value(),
  };
}
