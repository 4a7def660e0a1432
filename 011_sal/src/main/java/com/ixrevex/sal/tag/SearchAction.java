/*
 * Builds and runs one SQL SELECT from a tag call's keyword arguments. call wraps each argument
 * list in a construct object for the tables, grouping, HAVING, joins, ordering, select list and
 * WHERE. It then copies schema names from select-list tables onto same-named tables elsewhere,
 * removes FROM tables that the joins already cover, and assigns correlation names to the remaining
 * table references. Every construct is evaluated into SQL syntax nodes through one shared
 * EvalContext, which also replays statement parameters later. Both a COUNT(*) query and the main
 * query are rendered in the connection's dialect, with table-qualified prefixes rewritten to
 * correlation names; the count runs only on request, and the main query's result set is returned
 * with column keys taken from the select list.
 */
package com.ixrevex.sal.tag;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.sql.ColumnMetaData;
import com.ixrevex.core.sql.StatementExecutionParameters;
import com.ixrevex.core.sql.TableMetaData;
import com.ixrevex.core.sql.TsConnection;
import com.ixrevex.core.sql.TsDataSources;
import com.ixrevex.core.sql.TsPreparedStatement;
import com.ixrevex.core.sql.TsResultSetArrayColumnKey;
import com.ixrevex.core.sql.construct.SqlBooleanTerm;
import com.ixrevex.core.sql.construct.SqlBooleanValueExpression;
import com.ixrevex.core.sql.construct.SqlCompOp;
import com.ixrevex.core.sql.construct.SqlComparisonPredicate;
import com.ixrevex.core.sql.construct.SqlCursorSpecification;
import com.ixrevex.core.sql.construct.SqlDelimitedIdentifier;
import com.ixrevex.core.sql.construct.SqlFromClause;
import com.ixrevex.core.sql.construct.SqlGroupByClause;
import com.ixrevex.core.sql.construct.SqlGroupingElement;
import com.ixrevex.core.sql.construct.SqlGroupingElementList;
import com.ixrevex.core.sql.construct.SqlHavingClause;
import com.ixrevex.core.sql.construct.SqlJoinCondition;
import com.ixrevex.core.sql.construct.SqlJoinType;
import com.ixrevex.core.sql.construct.SqlOrderByClause;
import com.ixrevex.core.sql.construct.SqlOrderingSpecification;
import com.ixrevex.core.sql.construct.SqlOuterJoinType;
import com.ixrevex.core.sql.construct.SqlPredicate;
import com.ixrevex.core.sql.construct.SqlQualifiedJoin;
import com.ixrevex.core.sql.construct.SqlQuerySpecification;
import com.ixrevex.core.sql.construct.SqlSearchCondition;
import com.ixrevex.core.sql.construct.SqlSelectList;
import com.ixrevex.core.sql.construct.SqlSelectSublist;
import com.ixrevex.core.sql.construct.SqlSelectSublistList;
import com.ixrevex.core.sql.construct.SqlSetFunctionSpecification;
import com.ixrevex.core.sql.construct.SqlSetQuantifier;
import com.ixrevex.core.sql.construct.SqlSortSpecification;
import com.ixrevex.core.sql.construct.SqlSortSpecificationList;
import com.ixrevex.core.sql.construct.SqlTableExpression;
import com.ixrevex.core.sql.construct.SqlTableReference;
import com.ixrevex.core.sql.construct.SqlTableReferenceList;
import com.ixrevex.core.sql.construct.SqlWhereClause;
import com.ixrevex.core.sql.generator.SqlDialect;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.sal.SalLogMarkers;

import gnu.trove.TIntObjectHashMap;

import java.sql.Types;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Tag whose call method turns the structured arguments into a counted and paged SELECT; the nested
 * construct classes each turn one clause's argument list into SQL syntax nodes.
 */
final class SearchAction extends TsAbstractStructuredDataTag {

  /**
   * GROUP BY list built from columns; each column is rendered as an identifier chain rather than a
   * derived column, so aliases play no part here.
   */
  static final class TsGroupBy extends TsConstructList<TsColumn> {
    public TsGroupBy(final @Nullable TsImmutableOrderedList<TsObject> columns) {
      super(TsColumn.class, columns);
    }

    /**
     * Returns absent both for an empty argument list and when every column turns out empty, so the
     * caller never builds a GROUP BY clause with zero grouping elements.
     */
    public Optional<SqlGroupByClause> eval(
      final EvalContext context) {
      if (isEmpty()) {
        return Optional.absent();
      }

      final ImmutableList.Builder<SqlGroupingElement> groupingElementListBuilder =
          ImmutableList.builder();
      for (final TsColumn groupColumn : this) {
        // An empty column is dropped rather than failing the whole clause; for example, columns
        // [region, <empty>] give GROUP BY region alone.
        try {
          groupingElementListBuilder.add(groupColumn.evalToIdentifierChain(context));
        } catch (final EmptyColumnException e) {
          // Ignored
        }
      }
      final ImmutableList<SqlGroupingElement> groupingElementList =
          groupingElementListBuilder.build();
      // Reached when every column threw EmptyColumnException, e.g. two empty columns leave the
      // builder with no elements.
      if (groupingElementList.isEmpty()) {
        return Optional.absent();
      }

      return Optional.of(
          new SqlGroupByClause(
              new SqlGroupingElementList(
                  groupingElementList)));
    }
  }

  /**
   * ORDER BY list whose entries are sort specifications; like the GROUP BY list, it drops entries
   * whose column is empty.
   */
  static final class TsOrderBy extends TsConstructList<TsSortSpecification> {

    public TsOrderBy(final @Nullable TsImmutableOrderedList<TsObject> sortSpecificationList) {
      super(TsSortSpecification.class, sortSpecificationList);
    }

    /**
     * Evaluates each sort specification in list order, so the ORDER BY keys keep the order in
     * which they were given.
     */
    public Optional<SqlOrderByClause> eval(
        final EvalContext context) {
      if (isEmpty()) {
        return Optional.absent();
      }

      final ImmutableList.Builder<SqlSortSpecification> sortSpecificationListBuilder
          = ImmutableList.builder();
      for (final TsSortSpecification sortSpecification : this) {
        try {
          // A sort key whose column is empty is skipped, so the others still sort the result in
          // their given order.
          sortSpecificationListBuilder.add(
              sortSpecification.eval(
                  context));
        } catch (final EmptyColumnException e) {
          // Ignored
        }
      }
      final ImmutableList<SqlSortSpecification> sortSpecificationList =
          sortSpecificationListBuilder.build();
      // Every entry was empty, so no ORDER BY clause is emitted at all instead of an empty one.
      if (sortSpecificationList.isEmpty()) {
        return Optional.absent();
      }

      return Optional.of(
          new SqlOrderByClause(
              new SqlSortSpecificationList(
                  sortSpecificationList)));
    }
  }

  /**
   * One join link between two columns; both columns must name at least one table reference, and
   * the first reference of each column identifies the table on that side of the join.
   */
  static final class TsQualifiedJoin extends TsAbstractConstruct {
    /**
     * Join kinds: EQUAL becomes an inner join, and the two outer kinds become LEFT and RIGHT outer
     * joins when the join list is evaluated.
     */
    public enum Type {
      EQUAL,
      LEFTOUTER,
      RIGHTOUTER
    }

    private final TsColumn leftColumn;
    private final TsColumn rightColumn;
    private final Type type;

    /**
     * @param leftColumn  Left column
     * @param rightColumn Right column
     * @param type        'equal', 'leftouter' or 'rightouter'.
     */
    public TsQualifiedJoin(
      final TsColumn leftColumn,
      final TsColumn rightColumn,
      final TsString type) {
      // The string is upper-cased before Type.valueOf, so 'leftouter' maps to LEFTOUTER; any other
      // text makes valueOf throw IllegalArgumentException.
      this(
          leftColumn,
          rightColumn,
          Type.valueOf(
              type.asString().toUpperCase()));
    }

    private TsQualifiedJoin(
      final TsColumn leftColumn,
      final TsColumn rightColumn,
      final Type type) {
      // The construct's table references are the left column's followed by the right column's;
      // this combined list is what the join list reports when FROM tables are excluded.
      super(ImmutableList
          .<TsTableReference>builder()
          .addAll(leftColumn.getTableReferences())
          .addAll(rightColumn.getTableReferences())
          .build());

      this.type = checkNotNull(type);

      this.leftColumn = checkNotNull(leftColumn);
      // These checks guarantee that get(0) in getLeftTableReference and getRightTableReference
      // always finds an element.
      checkArgument(!leftColumn.getTableReferences().isEmpty());
      this.rightColumn = checkNotNull(rightColumn);
      checkArgument(!rightColumn.getTableReferences().isEmpty());
    }

    /**
     * Always produces an equality comparison, whatever the join type; the type only decides the
     * SQL join kind chosen in TsQualifiedJoinList.eval.
     */
    public SqlComparisonPredicate eval(
      final EvalContext context)
        throws EmptyColumnException {
      return new SqlComparisonPredicate(
          leftColumn.evalToIdentifierChain(
              context),
          SqlCompOp.EQUALS_OPERATOR,
          rightColumn.evalToIdentifierChain(
              context));
    }

    public TsColumn getLeftColumn() {
      return leftColumn;
    }

    /**
     * The left column's first table reference is the key used to match join items to one another
     * when coalescing and grouping them.
     */
    public TsTableReference getLeftTableReference() {
      return getLeftColumn()
          .getTableReferences()
          .get(0);
    }

    public TsColumn getRightColumn() {
      return rightColumn;
    }

    public TsTableReference getRightTableReference() {
      return getRightColumn()
          .getTableReferences()
          .get(0);
    }

    public Type getType() {
      return type;
    }

    /**
     * Swaps the two sides and mirrors the outer direction so the join keeps its meaning: A
     * LEFTOUTER B becomes B RIGHTOUTER A, while EQUAL stays EQUAL.
     */
    public TsQualifiedJoin swapTableReferences() {
      switch (type) {
        case EQUAL:
          return new TsQualifiedJoin(rightColumn, leftColumn, type);
        case LEFTOUTER:
          return new TsQualifiedJoin(rightColumn, leftColumn, Type.RIGHTOUTER);
        case RIGHTOUTER:
          return new TsQualifiedJoin(rightColumn, leftColumn, Type.LEFTOUTER);
        default:
          // All three Type constants are handled above, so this branch is only reached if a new
          // constant is added without a case here.
          throw new UnsupportedOperationException();
      }
    }

    @Override
    public String toString() {
      return MoreObjects
          .toStringHelper(this)
          .add("type", type)
          .add("leftColumn", leftColumn)
          .add("rightColumn", rightColumn)
          .toString();
    }
  }

  /**
   * Join list that merges links over the same pair of tables into single ON conditions and then
   * chains links that share tables into nested qualified joins.
   */
  static final class TsQualifiedJoinList extends TsConstructList<TsQualifiedJoin> {
    /**
     * Holds every join link over one pair of tables; the first link fixes which table is left and
     * which is right, and later links are stored in that same orientation.
     */
    private static final class CoalescedJoinItem {
      private final List<TsQualifiedJoin> joinItems;

      public CoalescedJoinItem(final TsQualifiedJoin joinItem) {
        // A mutable list so that coalesce can append further links over the same table pair.
        joinItems = Lists.newArrayList(checkNotNull(joinItem));
      }

      /**
       * Used only by swapTableReferences, which runs after coalescing has finished, so this
       * immutable list is never appended to.
       */
      private CoalescedJoinItem(
        final ImmutableList<TsQualifiedJoin> joinItems) {
        this.joinItems = checkNotNull(joinItems);
      }

      public List<TsQualifiedJoin> getJoinItems() {
        return joinItems;
      }

      /**
       * All links in one coalesced item must share a type; a mixed list makes checkState throw
       * IllegalStateException.
       */
      public TsQualifiedJoin.Type getJoinType() {
        final TsQualifiedJoin.Type type = joinItems.get(0).getType();
        for (final TsQualifiedJoin joinItem : joinItems) {
          checkState(joinItem.getType() == type);
        }
        return type;
      }

      /**
       * Taken from the first link, which is valid for all links because coalesce stores each
       * appended link in the first link's orientation.
       */
      public TsTableReference getLeftTableReference() {
        return joinItems.get(0).getLeftTableReference();
      }

      public TsTableReference getRightTableReference() {
        return joinItems.get(0).getRightTableReference();
      }

      /**
       * Swaps every link, so a coalesced A-to-B item becomes B-to-A with each outer direction
       * mirrored.
       */
      public CoalescedJoinItem swapTableReferences() {
        final ImmutableList.Builder<TsQualifiedJoin> swappedJoinItems
            = ImmutableList.builder();
        for (final TsQualifiedJoin joinItem : joinItems) {
          swappedJoinItems.add(joinItem.swapTableReferences());
        }
        return new CoalescedJoinItem(
            swappedJoinItems.build());
      }

      @Override
      public String toString() {
        return joinItems.toString();
      }

      /**
       * Returns true when the new link has been taken into this item. A link over the same table
       * pair in the same orientation is appended when its type matches the first link's type.
       */
      boolean coalesce(
        final TsQualifiedJoin newJoinItem) {
        checkNotNull(newJoinItem);
        final TsQualifiedJoin oldJoinItem = joinItems.get(0);
        // Same orientation: both left tables and both right tables are equal.
        if (newJoinItem.getLeftTableReference().equals(oldJoinItem.getLeftTableReference())
            &&
            newJoinItem.getRightTableReference().equals(oldJoinItem.getRightTableReference())) {
          switch (newJoinItem.getType()) {
            case EQUAL:
              // Fall through
            case LEFTOUTER:
              // Fall through
            case RIGHTOUTER:
              if (oldJoinItem.getType() != newJoinItem.getType()) {
                // Cannot mix 'equal', 'leftouter' and 'rightouter'.
              } else {
                joinItems.add(newJoinItem);
                return true;
              }
              break;
          }
          return true;
        } else if (newJoinItem.getRightTableReference().equals(oldJoinItem.getLeftTableReference())
            &&
            newJoinItem.getLeftTableReference().equals(oldJoinItem.getRightTableReference())) {
          // Reverse orientation: the new link is accepted only if, once swapped, its type equals
          // the old type. For example, old A LEFTOUTER B accepts new B RIGHTOUTER A, because
          // swapping that gives A LEFTOUTER B.
          switch (oldJoinItem.getType()) {
            case EQUAL:
              if (newJoinItem.getType() != TsQualifiedJoin.Type.EQUAL) {
                // Old join has equal and new join is not equal.
              } else {
                break;
              }
              return false;
            case LEFTOUTER:
              if (newJoinItem.getType() != TsQualifiedJoin.Type.RIGHTOUTER) {
                // Old join has left-outer and new join is not right-outer.
              } else {
                break;
              }
              return false;
            case RIGHTOUTER:
              if (newJoinItem.getType() != TsQualifiedJoin.Type.LEFTOUTER) {
                // Old join has right-outer and new join is not left-outer.
              } else {
                break;
              }
              return false;
          }
          // Stored swapped so that every link in the item shares the first link's orientation and
          // type, which getJoinType and the table getters depend on.
          joinItems.add(newJoinItem.swapTableReferences());
          return true;
        } else {
          // The link is over a different pair of tables, so another coalesced item or a new one
          // must take it.
          return false;
        }
      }
    }

    public TsQualifiedJoinList(
      final @Nullable TsImmutableOrderedList<TsObject> qualifiedJoinList) {
      super(
          TsQualifiedJoin.class,
          qualifiedJoinList);
    }

    /**
     * Works in three steps: merge links per table pair, gather the merged items into groups
     * connected by shared tables, then render each group as one left-deep chain of qualified
     * joins.
     */
    public Optional<SqlTableReferenceList> eval(
      final EvalContext context) {
      if (isEmpty()) {
        return Optional.absent();
      }

      // A linked list because the grouping step repeatedly removes its first element and deletes
      // elements through an iterator.
      final List<CoalescedJoinItem> coalescedJoinItemList =
          Lists.newLinkedList();
      // Each link is offered to the existing coalesced items in order, and the first to accept it
      // takes it; otherwise it starts a new item. For example, A.id=B.aid and A.k=B.k, both EQUAL,
      // end up in one item.
      for (final TsQualifiedJoin joinItem : this) {
        boolean coalesced = false;
        for (final CoalescedJoinItem coalescedJoinItem : coalescedJoinItemList) {
          if (coalescedJoinItem.coalesce(joinItem)) {
            coalesced = true;
            break;
          }
        }
        if (!coalesced) {
          coalescedJoinItemList.add(
              new CoalescedJoinItem(
                  joinItem));
        }
      }

      final List<List<CoalescedJoinItem>> coalescedJoinItemGroups =
          Lists.newArrayList();
      // Seeds a group with the first remaining item, then keeps moving in any item that shares a
      // table with a group member, until none is left that does.
      while (!coalescedJoinItemList.isEmpty()) {
        final List<CoalescedJoinItem> coalescedJoinItemGroup =
            Lists.newArrayList(coalescedJoinItemList.remove(0));
        coalescedJoinItemGroups.add(coalescedJoinItemGroup);
        while (!coalescedJoinItemList.isEmpty()) {
          boolean addedToGroup = false;

          // Try to move a remaining coalesced join item into the current group:
          final Iterator<CoalescedJoinItem> newCoalescedJoinItemI =
              coalescedJoinItemList.iterator();
          while (newCoalescedJoinItemI.hasNext()) {
            final CoalescedJoinItem newCoalescedJoinItem =
                newCoalescedJoinItemI.next();

            // In the four cases the item is oriented so that its right table is the one being
            // joined in: it is kept as-is when its left table is already in the group and swapped
            // when only its right table matches. The checkState calls reject an item over a table
            // pair already present in the group.
            for (final CoalescedJoinItem oldCoalescedJoinItem : coalescedJoinItemGroup) {
              if (newCoalescedJoinItem.getLeftTableReference().equals(
                  oldCoalescedJoinItem.getLeftTableReference())) {
                checkState(!newCoalescedJoinItem.getRightTableReference().equals(
                    oldCoalescedJoinItem.getRightTableReference()));
                coalescedJoinItemGroup.add(newCoalescedJoinItem);
              } else if (newCoalescedJoinItem.getLeftTableReference().equals(
                  oldCoalescedJoinItem.getRightTableReference())) {
                checkState(!newCoalescedJoinItem.getRightTableReference().equals(
                    oldCoalescedJoinItem.getLeftTableReference()));
                coalescedJoinItemGroup.add(newCoalescedJoinItem);
              } else if (newCoalescedJoinItem.getRightTableReference().equals(
                  oldCoalescedJoinItem.getLeftTableReference())) {
                coalescedJoinItemGroup.add(newCoalescedJoinItem.swapTableReferences());
              } else if (newCoalescedJoinItem.getRightTableReference().equals(
                  oldCoalescedJoinItem.getRightTableReference())) {
                checkState(!newCoalescedJoinItem.getLeftTableReference().equals(
                    oldCoalescedJoinItem.getLeftTableReference()));
                coalescedJoinItemGroup.add(newCoalescedJoinItem.swapTableReferences());
              } else {
                // This group member shares no table with the candidate, so the next member is
                // tried.
                continue;
              }
              // Removed through the iterator to avoid ConcurrentModificationException; the scan
              // then restarts from the front because the group has grown and may now link to
              // earlier candidates.
              newCoalescedJoinItemI.remove();
              addedToGroup = true;
              break;
            }

            if (addedToGroup) {
              break;
            }
          }

          if (!addedToGroup) {
            // No remaining coalesced join item shares a table with the current group
            break;
          }
        }
      }

      for (final CoalescedJoinItem newCoalescedJoinItem : coalescedJoinItemList) {
        if (coalescedJoinItemGroups.isEmpty()) {
          coalescedJoinItemGroups.add(Lists.newArrayList(newCoalescedJoinItem));
        } else {
          boolean foundGroup = false;
          for (final List<CoalescedJoinItem> coalescedJoinItemGroup : coalescedJoinItemGroups) {
            for (final CoalescedJoinItem oldCoalescedJoinItem : coalescedJoinItemGroup) {
              if (newCoalescedJoinItem.getLeftTableReference().equals(
                  oldCoalescedJoinItem.getLeftTableReference())) {
                checkState(!newCoalescedJoinItem.getRightTableReference().equals(
                    oldCoalescedJoinItem.getRightTableReference()));
                coalescedJoinItemGroup.add(newCoalescedJoinItem);
              } else if (newCoalescedJoinItem.getLeftTableReference().equals(
                  oldCoalescedJoinItem.getRightTableReference())) {
                checkState(!newCoalescedJoinItem.getRightTableReference().equals(
                    oldCoalescedJoinItem.getLeftTableReference()));
                coalescedJoinItemGroup.add(newCoalescedJoinItem);
              } else if (newCoalescedJoinItem.getRightTableReference().equals(
                  oldCoalescedJoinItem.getLeftTableReference())) {
                coalescedJoinItemGroup.add(newCoalescedJoinItem.swapTableReferences());
              } else if (newCoalescedJoinItem.getRightTableReference().equals(
                  oldCoalescedJoinItem.getRightTableReference())) {
                checkState(!newCoalescedJoinItem.getLeftTableReference().equals(
                    oldCoalescedJoinItem.getLeftTableReference()));
                coalescedJoinItemGroup.add(newCoalescedJoinItem.swapTableReferences());
              } else {
                continue;
              }
              foundGroup = true;
              break;
            }
          }
          if (!foundGroup) {
            coalescedJoinItemGroups.add(Lists.newArrayList(newCoalescedJoinItem));
          }
        }
      }

      // Each group becomes one entry of the FROM list, so tables in separate groups appear side by
      // side there.
      final ImmutableList.Builder<SqlTableReference> joinedTableReferenceList =
          ImmutableList.builder();
      // Every table reference in a join is evaluated with the value that remove returns for that
      // reference from this tracker, which is built from the context's correlation names.
      final UnusedTableReferenceCorrelationNames unusedTableReferenceCorrelationNames =
          new UnusedTableReferenceCorrelationNames(
              context.getTableReferenceCorrelationNames());
          for (final List<CoalescedJoinItem> coalescedJoinItemGroup : coalescedJoinItemGroups) {
        // The chain starts empty, so the first item's left table opens it; every later item only
        // adds its right table, which is why grouping puts the newly joined table on the right.
        SqlTableReference joinTableReference = null;
        for (final CoalescedJoinItem coalescedJoinItem : coalescedJoinItemGroup) {
          final SqlJoinCondition joinCondition;
          // A single link gives a plain comparison; several links are ANDed, so A.id=B.aid and
          // A.k=B.k give ON A.id = B.aid AND A.k = B.k.
          if (coalescedJoinItem.getJoinItems().size() == 1) {
            try {
              joinCondition =
                  new SqlJoinCondition(
                      coalescedJoinItem.getJoinItems().get(0).eval(
                          context));
            } catch (final EmptyColumnException e) {
              // Join columns cannot be dropped the way select columns are, so an empty column here
              // is rethrown unchecked and the whole call fails.
              throw new UnsupportedOperationException(e);
            }
          } else {
            final ImmutableList.Builder<SqlPredicate> predicatesBuilder
                = ImmutableList.builder();
            for (final TsQualifiedJoin joinItem : coalescedJoinItem.getJoinItems()) {
              try {
                predicatesBuilder.add(
                    joinItem.eval(context));
              } catch (final EmptyColumnException e) {
                throw new UnsupportedOperationException(e);
              }
            }
            joinCondition =
                new SqlJoinCondition(
                    SqlBooleanTerm.AndBooleanTerm.fromPredicates(
                        predicatesBuilder.build()));
          }

          final SqlJoinType joinType;
          // getJoinType also checks that every link in the item shares one type before it is
          // mapped to a SQL join kind.
          switch (coalescedJoinItem.getJoinType()) {
            case EQUAL:
              joinType = SqlJoinType.INNER;
              break;
            case LEFTOUTER:
              joinType = new SqlJoinType.Outer(SqlOuterJoinType.LEFT);
              break;
            case RIGHTOUTER:
              joinType = new SqlJoinType.Outer(SqlOuterJoinType.RIGHT);
              break;
            default:
              throw new UnsupportedOperationException();
          }

          if (joinTableReference == null) {
            joinTableReference =
                coalescedJoinItem.getLeftTableReference().eval(
                    context,
                    unusedTableReferenceCorrelationNames.remove(
                        coalescedJoinItem.getLeftTableReference()));
          }

          final SqlTableReference rightTableReference =
              coalescedJoinItem.getRightTableReference().eval(
                  context,
                  unusedTableReferenceCorrelationNames.remove(
                      coalescedJoinItem.getRightTableReference()));

          // Nests to the left, so a group A-B, B-C gives ((A JOIN B ON ...) JOIN C ON ...).
          joinTableReference = new SqlQualifiedJoin(
              joinTableReference,
              joinType,
              rightTableReference,
              joinCondition);
        }
        joinedTableReferenceList.add(joinTableReference);
      }

      // Always present at this point: the list was not empty, so there is at least one group and
      // therefore one entry.
      return Optional.of(
          new SqlTableReferenceList(
              joinedTableReferenceList
                  .build()));
    }
  }

  /**
   * One ORDER BY key, with an optional direction flag that TsBoolean.valueOf turns into a boolean.
   */
  static final class TsSortSpecification extends TsAbstractConstruct {
    private final Optional<TsBoolean> ascending;
    private final TsColumn sortKey;

    public TsSortSpecification(
      final TsColumn sortKey,
      final @Nullable TsObject ascending) {
      super(sortKey.getTableReferences());
      // Without a value the sort is ascending: only an explicit false gives DESC.
      this.ascending = (ascending != null ? Optional.of(TsBoolean.valueOf(ascending)) : Optional.<TsBoolean>absent());
      this.sortKey = checkNotNull(sortKey);
    }

    /**
     * Renders the key as an identifier chain; an empty sort-key column propagates
     * EmptyColumnException to TsOrderBy, which skips the entry.
     */
    public SqlSortSpecification eval(
        final EvalContext context)
        throws EmptyColumnException {
      return new SqlSortSpecification.SortKeyOrdered(
          sortKey.evalToIdentifierChain(
              context),
          !ascending.isPresent() || ascending.get().asBoolean()
              ? SqlOrderingSpecification.ASC
              : SqlOrderingSpecification.DESC);
    }

    public TsColumn getSortKey() {
      return sortKey;
    }

    @Override
    public String toString() {
      return MoreObjects
          .toStringHelper(this)
          .omitNullValues()
          .add("sortKey", sortKey)
          .add("ascending", ascending.orNull())
          .toString();
    }
  }

  /**
   * Select list that records in emptyColumns the columns dropped during eval, so that call can
   * leave them out when it numbers the result columns.
   */
  private static final class TsSelectList extends TsConstructList<TsColumn> {
    private final List<TsColumn> emptyColumns = Lists.newArrayList();

    public TsSelectList(
      final TsImmutableOrderedList<TsObject> columns) {
      super(TsColumn.class, columns);
    }

    /**
     * Throws EmptyColumnException only when every column is empty; otherwise the empty ones are
     * recorded and the rest are rendered as derived columns in their given order.
     */
    public SqlSelectList eval(
      final EvalContext context)
        throws EmptyColumnException {
      final ImmutableList.Builder<SqlSelectSublist> selectSublistsBuilder
          = ImmutableList.builder();
      for (final TsColumn column : this) {
        try {
          selectSublistsBuilder.add(column.evalToDerivedColumn(context));
        } catch (final EmptyColumnException e) {
          // Recorded by identity of the column object, which call later checks with contains while
          // walking the list.
          emptyColumns.add(column);
        }
      }
      final ImmutableList<SqlSelectSublist> selectSublists = selectSublistsBuilder.build();
      if (selectSublists.isEmpty()) {
        throw new EmptyColumnException();
      }
      return new SqlSelectSublistList(
          selectSublists);
    }
  }

  /**
   * Registers the tag with its search-action log marker and version zero.
   */
  SearchAction() {
    super(
        SalLogMarkers.SEARCH_ACTION,
        TsVersion.ZERO);
  }

  /**
   * Runs the search. distinct and totalRows are read through TsBoolean.valueOf and apply only when
   * true; maxRows and startRow pass to execution as numbers when present. Returns the main query's
   * last result set, with the total row count attached when totalRows was requested.
   */
  @SuppressWarnings("squid:S107")    //  Suppressed "Functions should not have too many parameters"

  public final TsObject call(
      final TsInterpreter interpreter,
      final TsImmutableOrderedList<TsObject> selectList,

      @KeywordOnly @Nullable final TsObject distinct,
      @KeywordOnly final TsString dsid,
      @KeywordOnly @Nullable final TsImmutableOrderedList<TsObject> from,
      @KeywordOnly @Nullable final TsImmutableOrderedList<TsObject> groupBy,
      @KeywordOnly @Nullable final TsImmutableOrderedList<TsObject> having,
      @KeywordOnly @Nullable final TsImmutableOrderedList<TsObject> join,
      @KeywordOnly @Nullable final TsNumberOrString maxRows,
      @KeywordOnly @Nullable final TsImmutableOrderedList<TsObject> orderBy,
      @KeywordOnly @Nullable final TsNumberOrString startRow,
      @KeywordOnly @Nullable final TsObject totalRows,
      @KeywordOnly @Nullable final TsImmutableOrderedList<TsObject> where) {

    // Each construct accepts a null argument list, which then behaves as empty.
    TsTableReferenceList fromTableReferences = new TsTableReferenceList(from);
    TsGroupBy groupByList = new TsGroupBy(groupBy);
    TsSearchCondition havingCondition = new TsSearchCondition(having);
    TsQualifiedJoinList joinList = new TsQualifiedJoinList(join);
    TsOrderBy orderByList = new TsOrderBy(orderBy);
    TsSelectList selectListTag = new TsSelectList(selectList);
    TsSearchCondition whereCondition = new TsSearchCondition(where);

    // FROM must stay at index 0, because the JOIN step below replaces that slot with the reduced
    // FROM list.
    final TsConstruct[] constructs = {
        fromTableReferences,
        groupByList,
        havingCondition,
        joinList,
        orderByList,
        selectListTag,
        whereCondition};
    // Add missing table schema names:
    final ImmutableList<TsTableReference> selectListTableReferences =
        selectListTag.getTableReferences();
    // Only select-list tables that carry a schema can propagate it; for example, a select column
    // on sales.orders gives the schema sales to an unqualified ORDERS reference in WHERE, matched
    // ignoring case.
    for (final TsTableReference selectListTableReference : selectListTableReferences) {
      if (!selectListTableReference.getSchemaName().isPresent()) {
        continue;
      }

      for (final TsConstruct construct : constructs) {
        // The select list is the source of the schemas here, so its own references are left as
        // they are.
        if (construct == selectListTag) {
          continue;
        }
        for (final TsTableReference constructTableReference :
            construct.getTableReferences()) {
          if (constructTableReference.getSchemaName().isPresent()
              || !constructTableReference.getTableName().equalsIgnoreCase(
                  selectListTableReference.getTableName())) {
            continue;
          }
          // Changes the shared table reference objects themselves, so the later correlation naming
          // and SQL rendering see the added schema.
          constructTableReference.setSchemaName(
              selectListTableReference.getSchemaName().get());
        }
      }
    }

    // Remove FROM tables that are also in JOIN:
    if (!joinList.isEmpty()) {
      // Guards the assumption that slot 0 still holds the FROM list before it is replaced.
      checkState(constructs[0] == fromTableReferences);
      // Tables that appear in a join are rendered inside the join chain, so listing them in FROM
      // as well would name them twice.
      fromTableReferences = fromTableReferences.exclude(joinList.getTableReferences());
      constructs[0] = fromTableReferences;
    }

    // Built only after schema propagation and FROM exclusion, since both steps change which table
    // references exist and how they are qualified.
    final TsTableReferenceCorrelationNames.Builder tableReferenceCorrelationNamesBuilder =
        new TsTableReferenceCorrelationNames.Builder();
    for (final TsConstruct construct : constructs) {
      if (construct == selectListTag) {
        // The select list's table references get no correlation names of their own
        continue;
      }
      for (final TsTableReference tableReference : construct.getTableReferences()) {
        tableReferenceCorrelationNamesBuilder.add(tableReference);
      }
    }
    final TsTableReferenceCorrelationNames tableReferenceCorrelationNames =
        tableReferenceCorrelationNamesBuilder
            .build();
    // One context serves every eval below and is later used to replay parameters onto both
    // prepared statements, so all clauses must be evaluated before either statement runs.
    final TsConstruct.EvalContext context =
        new TsConstruct.EvalContext(
            _getLogger(interpreter),
            _getLogMarker(),
            tableReferenceCorrelationNames);

    final SqlSelectList evaldSelectList;
    try {
      // Evaluated first, so a select list whose columns are all empty fails with an argument error
      // before any other clause is built.
      evaldSelectList = selectListTag.eval(
          context);
    } catch (final EmptyColumnException e) {
      throw new TsIllegalArgumentException(
          "select list has only empty column names");
    }

    SqlTableReferenceList tableReferenceList = null;
    // Separate FROM tables come first and joined chains follow, so FROM a, (b JOIN c) keeps the
    // FROM tables ahead of the joins.
    if (!fromTableReferences.isEmpty()) {
      tableReferenceList = fromTableReferences.eval(context).orNull();
    }

    if (!joinList.isEmpty()) {
      final Optional<SqlTableReferenceList> joinTableReferenceList =
          joinList.eval(context);
      if (joinTableReferenceList.isPresent()) {
        if (tableReferenceList != null) {
          tableReferenceList = new SqlTableReferenceList(
              ImmutableList.copyOf(Iterators.concat(tableReferenceList.iterator(),
                  joinTableReferenceList.get().iterator())));
        } else {
          tableReferenceList = joinTableReferenceList.get();
        }
      }
    }

    // Neither the FROM list nor the joins left any table to select from, so no query can be
    // formed.
    if (tableReferenceList == null) {
      throw new UnsupportedOperationException(
          "cannot infer table references from FROM (Tables) or JOIN (JoinItems)");
    }
    Optional<SqlWhereClause> evaldWhere = Optional.absent();
    if (!whereCondition.isEmpty()) {
      final Optional<SqlBooleanValueExpression> whereExpression = whereCondition.eval(context);
      if (whereExpression.isPresent()) {
        // The WHERE expression is cast to SqlSearchCondition, and the HAVING expression below is
        // cast the same way.
        evaldWhere = Optional.of(new SqlWhereClause((SqlSearchCondition) whereExpression.get()));
      }
    }
    final Optional<SqlGroupByClause> evaldGroupBy = groupByList.eval(context);

    Optional<SqlHavingClause> evaldHaving = Optional.absent();
    final Optional<SqlBooleanValueExpression> havingSearchCondition =
        havingCondition.eval(context);
    if (havingSearchCondition.isPresent()) {
      evaldHaving =
          Optional.of(
              new SqlHavingClause(
                  (SqlSearchCondition) havingSearchCondition.get()));
    }
    // The count query reuses the same FROM, WHERE, GROUP BY and HAVING as the main query, with
    // COUNT(*) as its only select item and no ORDER BY, since ordering does not change a count.
    final SqlQuerySpecification countQuery = new SqlQuerySpecification(
        ((distinct != null) && TsBoolean.valueOf(distinct).asBoolean())
            ? Optional.of(SqlSetQuantifier.DISTINCT)
            : Optional.<SqlSetQuantifier>absent(),
        new SqlSelectSublistList(
            SqlSetFunctionSpecification.COUNT_ASTERISK),
        new SqlTableExpression(
            new SqlFromClause(
                tableReferenceList),
            evaldWhere,
            evaldGroupBy,
            evaldHaving));

    // Ordering is evaluated here because only the main cursor specification carries an ORDER BY
    // clause.
    final Optional<SqlOrderByClause> evaldOrderBy = orderByList.eval(context);

    final SqlCursorSpecification query = new SqlCursorSpecification(
        new SqlQuerySpecification(
            ((distinct != null) && TsBoolean.valueOf(distinct).asBoolean())
                ? Optional.of(SqlSetQuantifier.DISTINCT)
                : Optional.<SqlSetQuantifier>absent(),
            evaldSelectList,
            new SqlTableExpression(
                new SqlFromClause(
                    tableReferenceList),
                evaldWhere,
                evaldGroupBy,
                evaldHaving)),
        evaldOrderBy);

    // The connection is closed by try-with-resources, after both prepared statements have been
    // closed.
    try (final TsConnection connection = TsDataSources.getDataSourceConnectionByDataSourceName(interpreter, dsid)) {
      final SqlDialect dialect = connection.getSqlDialect();
      String countQuerySql = dialect.toString(countQuery);
      String querySql = dialect.toString(query);

      // Rewrites table-qualified column prefixes into correlation names in both queries. For each
      // table the schema-qualified forms are replaced before the bare table name; otherwise the
      // bare name inside sales.orders. would be replaced first, leaving sales.t1. instead of t1.
      for (final ImmutablePair<TsTableReference, String> tableReferenceCorrelationName
          : tableReferenceCorrelationNames) {
        final TsTableReference tableReference = tableReferenceCorrelationName.getKey();
        final String correlationName = tableReferenceCorrelationName.getValue();

        // Both the delimited form and the plain form are replaced, since the rendered SQL may use
        // either one for the same table.
        if (tableReference.getSchemaName().isPresent()) {
          final String delimitedTableQname =
              dialect.toString(new SqlDelimitedIdentifier(tableReference.getSchemaName().get()
                  .asString()))
                  + '.'
                  + dialect.toString(new SqlDelimitedIdentifier(tableReference.getTableName()
                  .asString()));
          final String regularTableQname =
              tableReference.getSchemaName().get().asString() + "." + tableReference.getTableName().asString();
          querySql = StringUtils.replaceIgnoreCase(querySql, delimitedTableQname + '.',
              correlationName
                  + '.');
          querySql =
              StringUtils.replaceIgnoreCase(querySql, regularTableQname + '.',
                  correlationName + '.');
          countQuerySql =
              StringUtils.replaceIgnoreCase(countQuerySql, delimitedTableQname + '.',
                  correlationName + '.');
          countQuerySql =
              StringUtils.replaceIgnoreCase(countQuerySql, regularTableQname + '.',
                  correlationName + '.');
        }

        // Bare table prefixes, e.g. orders.id becomes t1.id when t1 is the correlation name
        // assigned to that table.
        final String delimitedTableName =
            dialect.toString(new SqlDelimitedIdentifier(tableReference.getTableName().asString()));
        final String regularTableName = tableReference.getTableName().asString();
        querySql =
            StringUtils.replaceIgnoreCase(querySql, delimitedTableName + '.', correlationName
                + '.');
        querySql = StringUtils.replaceIgnoreCase(querySql, regularTableName + '.',
            correlationName + '.');
        countQuerySql =
            StringUtils.replaceIgnoreCase(countQuerySql, delimitedTableName + '.',
                correlationName + '.');
        countQuerySql = StringUtils.replaceIgnoreCase(countQuerySql,
            regularTableName + '.', correlationName + '.');
      }

      final Optional<TsNumber> totalRowCount;
      // The count is run only when totalRows is given and true; otherwise execution receives an
      // absent total.
      if ((totalRows != null) && TsBoolean.valueOf(totalRows).asBoolean()) {
        _info(interpreter, "{}", countQuerySql);
        try (final TsPreparedStatement statement =
                 connection.prepareStatement(TsString.valueOf(countQuerySql))) {
          // The count statement gets the same replayed parameters as the main query, because it
          // shares the WHERE and HAVING clauses.
          context.replaySetParameters(statement);
          // The count is read from row 1, column 1 of the last result set the count statement
          // returns.
          totalRowCount =
              Optional.of(
              TsNumber.valueOf(
                  statement.execute(
                      new StatementExecutionParameters(interpreter)).getLastResultSet().get().get(1, 1)));
        }
      } else {
        totalRowCount = Optional.absent();
      }
      // The final SQL is logged before it is prepared, so the logged text matches what is sent to
      // the database.
      _info(interpreter, "{}", querySql);
      try (final TsPreparedStatement statement =
               connection.prepareStatement(TsString.valueOf(querySql))) {
        context.replaySetParameters(statement);
        // Empty columns are dropped in TsSelectList.eval, so they are skipped here and later
        // columns keep the result index they were evaluated to.
        final TIntObjectHashMap<TsResultSetArrayColumnKey> columnKeys = new TIntObjectHashMap<>();
        // Result columns are numbered from 1 and counted over the non-empty select entries only.
        int columnI = 0;
        // Walks the original select list so that keys line up with result column numbers; for
        // example, entries [a, <empty>, b] give a key at 1 for a and at 2 for b.
        for (int entryI = 0; entryI < selectListTag.size(); ++entryI) {
          final TsColumn column = selectListTag.get(entryI);
          if (selectListTag.emptyColumns.contains(column)) {
            continue;
          }
          ++columnI;
          // A parsed column without a table gets a key only when it has an alias, typed as
          // Types.OTHER; a parsed column with a table takes its SQL type from that table's
          // metadata.
          if (column instanceof TsParsedColumn) {
            final TsParsedColumn parsedColumn = (TsParsedColumn) column;
            if (!parsedColumn.getTableReference().isPresent()) {
              if (parsedColumn.getColumnAlias().isPresent()) {
                columnKeys.put(columnI, new TsResultSetArrayColumnKey(
                    Optional.absent(),
                    parsedColumn.getColumnAlias(),
                    parsedColumn.getColumnName(),
                    Types.OTHER,
                    Optional.absent(),
                    Optional.absent()));
              }
            } else {
              // Metadata is looked up through the column's first table reference, with the schema
              // name copied onto it earlier when one was found.
              final TableMetaData tableMetaData =
                  connection.getDataSource().getTableMetaData(
                      Optional.absent(),
                      connection,
                      column.getTableReferences().get(0).getSchemaName(),
                      column.getTableReferences().get(0).getTableName());
              final ColumnMetaData columnMetaData =
                  tableMetaData.getColumnNullable(parsedColumn.getColumnName());
              // A column missing from the table's metadata gets no key, and it must not carry an
              // alias, or checkState throws.
              if (columnMetaData == null) {
                // Column is not in the table's metadata
                checkState(!parsedColumn.getColumnAlias().isPresent());
              } else {
                columnKeys.put(columnI,
                    new TsResultSetArrayColumnKey(
                        Optional.absent(),
                        parsedColumn.getColumnAlias(),
                        parsedColumn.getColumnName(),
                        columnMetaData.getDataType(),
                        parsedColumn.getTableReference().get().getSchemaName(),
                        Optional.of(parsedColumn.getTableReference().get().getTableName())));
              }
            }
          } else {
            // Every column that is not a TsParsedColumn is treated as unparsed text; its key uses
            // the raw text as the name and Types.OTHER, with schema and table names only when a
            // table reference is present.
            final TsUnparsedColumn unparsedColumn = (TsUnparsedColumn) column;
            columnKeys.put(columnI,
                new TsResultSetArrayColumnKey(
                    Optional.absent(),
                    Optional.absent(),
                    unparsedColumn.getText(),
                    Types.OTHER,
                    unparsedColumn.getTableReference().isPresent()
                        ? unparsedColumn.getTableReference().get().getSchemaName()
                        : Optional.<TsString>absent(),
                    unparsedColumn.getTableReference().isPresent()
                        ? Optional.of(unparsedColumn.getTableReference().get().getTableName())
                        : Optional.<TsString>absent()));
          }
        }

        // Runs the main query with the column keys, the optional row limit and start row, and the
        // optional total count, and returns its last result set.
        return statement.execute(
            new StatementExecutionParameters(
                Optional.of(
                    columnKeys),
                interpreter,

                Optional.fromNullable(
                    (maxRows == null)
                        ? null
                        : TsNumber.valueOf(
                        maxRows)),
                Optional.fromNullable(
                    (startRow == null)
                        ? null
                        : TsNumber.valueOf(
                        startRow)),
                totalRowCount))
            .getLastResultSet().get();
      }
    }
  }
}
