/*
 * Immutable syntax-tree node for one data source. Host, id, name and type are required text nodes,
 * while database, DBMS, password and user name may be absent. The constructor rejects null for
 * every part, including the Optional wrappers, so a missing value has to be passed as
 * Optional.absent(). Visitors reach the node through visitDataSource.
 */
package com.ixrevex.taf.compiler.taf.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

final public class TafDataSourceAstNode extends TafAbstractAstNode {

    /**
     * Optional fields hold Optional.absent() when no value was given and are never null after
     * construction.
     */
    private final Optional<TafTextAstNode> database;
    private final Optional<TafTextAstNode> dbms;
    private final TafTextAstNode host;
    private final TafTextAstNode id;
    private final TafTextAstNode name;
    private final Optional<TafTextAstNode> password;
    private final TafTextAstNode type;
    private final Optional<TafTextAstNode> userName;

    public TafDataSourceAstNode(
            final CstNode cstNode,
            final Optional<TafTextAstNode> database,
            final Optional<TafTextAstNode> dbms,
            final TafTextAstNode host,
            final TafTextAstNode id,
            final TafTextAstNode name,
            final Optional<TafTextAstNode> password,
            final TafTextAstNode type,
            final Optional<TafTextAstNode> userName
    ) {
        super(cstNode);
        this.database = Preconditions.checkNotNull(database);
        this.dbms = Preconditions.checkNotNull(dbms);
        this.host = Preconditions.checkNotNull(host);
        this.id = Preconditions.checkNotNull(id);
        this.name = Preconditions.checkNotNull(name);
        this.password = Preconditions.checkNotNull(password);
        this.type = Preconditions.checkNotNull(type);
        this.userName = Preconditions.checkNotNull(userName);
    }

    /**
     * Double dispatch: the visitor's visitDataSource method decides the result type T for this
     * node.
     */
    @Override
    public <T> T accept(final TafAstVisitor<T> visitor) {
        return visitor.visitDataSource(this);
    }

    public Optional<TafTextAstNode> getDatabase() {
        return database;
    }

    public Optional<TafTextAstNode> getDbms() {
        return dbms;
    }

    public TafTextAstNode getHost() {
        return host;
    }

    public TafTextAstNode getId() {
        return id;
    }

    public TafTextAstNode getName() {
        return name;
    }

    public Optional<TafTextAstNode> getPassword() {
        return password;
    }

    public TafTextAstNode getType() {
        return type;
    }

    public Optional<TafTextAstNode> getUserName() {
        return userName;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        // Absent optionals print as null through orNull(), and password is not added to this
        // output at all.
        return super._toStringHelper()
                .add("database", database.orNull())
                .add("dbms", dbms.orNull())
                .add("host", host)
                .add("id", id)
                .add("name", name)
                .add("type", type)
                .add("userName", userName.orNull());

    }

}
