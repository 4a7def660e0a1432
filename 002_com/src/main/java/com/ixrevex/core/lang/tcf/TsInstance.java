/*
 * Models a runtime object of a class in the scripting language, holding its class, a
 * configuration, a scope store and a chain of super instances built recursively, one per
 * superclass, all sharing that configuration and store. The class's normal methods are bound at
 * construction to the outermost instance, so a method inherited from a base level still runs
 * against the most-derived object. Method lookup searches this level, then the super chain,
 * matching names case-insensitively. Subscript get, set and unset, and identity, go to the methods
 * "_get", "_set", "_unset" and "_identity", which are looked up once and cached. The factory picks
 * a subclass by whether the class has a destructor, and a nested archiver writes and reads the
 * class file name, class path and scope.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.configuration.TsAllScopeMutableConfiguration;
import com.ixrevex.core.interpreter.scope.TsScopeEntry;
import com.ixrevex.core.interpreter.scope.store.MutableMemScopeStore;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.call.TsUnmatchedCall;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;
import com.ixrevex.core.server.scope.TsSharedServerScopeMutableConfiguration;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsLegacyObject;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.TsLogLevel;

import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Marker;

/**
 * A TCF instance.
 * 
 */
public abstract class TsInstance implements Archivable, TsAssignmentCopyable, TsDeepCopyable, TsLegacyObject, TsMetaInstance, TsSizeable
{
    /**
     * Builds a top-level instance with a fresh configuration and scope store and no call state, so
     * the class constructor is not run.
     */
    public static TsInstance create(final TsClass class_)
    {
        return __create(
            Optional.<TsInstance> absent(), class_, new TsAllScopeMutableConfiguration(),
            new MutableMemScopeStore(), Optional.<CallState> absent());
    }
    
    /**
     * Like the other factory, but the constructor of each level that has one is run with the given
     * call state.
     */
    public static TsInstance create(final TsClass class_, final CallState state)
    {
        return __create(
            Optional.<TsInstance> absent(), class_, new TsAllScopeMutableConfiguration(),
            new MutableMemScopeStore(), Optional.of(state));
    }
    
    /**
     * Returns the same shared archiver that getArchiver returns.
     */
    public static Archiver getArchiverStatic()
    {
        return TsInstance.archiver;
    }
    
    /**
     * The subclass is chosen from this class's own destructor only; each super level passes
     * through here again and chooses its own subclass, so one chain can mix both kinds.
     */
    private static TsInstance __create(
            final Optional<TsInstance> childInstance, final TsClass class_,
            final TsAllScopeMutableConfiguration configuration,
            final MutableMemScopeStore scopeStore,
            final Optional<CallState> state)
    {
        if(class_.getDestructor().isPresent())
        {
            return new TsInstanceWithDestructor(childInstance, class_, configuration, scopeStore, state);
        }
        else
        {
            return new TsInstanceWithoutDestructor(childInstance, class_, configuration, scopeStore, state);
        }
    }
    
    /**
     * An ASSIGNMENT copy shares the configuration and scope store with the original, so both see
     * the same variables and compare equal; DEEP copies both. Bound methods, magic methods and the
     * super instance are taken as they are, so they stay bound to the original instance chain.
     */
    private TsInstance(
        final CopyType copyType, final TsInstance other)
    {
        // @formatter:off
        this.boundMethods = other.boundMethods;
        this.class_ = other.class_;
        this.configuration = copyType == CopyType.DEEP ? other.configuration.deepCopy() : other.configuration;
        this.getSubscriptsMagicMethod = other.getSubscriptsMagicMethod;
        this.identityMagicMethod = other.identityMagicMethod;
        this.setSubscriptsMagicMethod = other.setSubscriptsMagicMethod;
        this.scopeStore = copyType == CopyType.DEEP ? other.scopeStore.deepCopy() : other.scopeStore;
        this.superInstance = other.superInstance;
        this.unsetSubscriptsMagicMethod = other.unsetSubscriptsMagicMethod;
        // @formatter:on
    }

    private TsInstance(
            final Optional<TsInstance> childInstance, final TsClass class_,
            final TsAllScopeMutableConfiguration configuration,
            final MutableMemScopeStore scopeStore,
            final Optional<CallState> state)
    {
        // The class, configuration and store must be non-null; the optionals mark a top-level
        // build (no child) and whether to run the constructor.
        this.class_ = Preconditions.checkNotNull(class_);
        this.configuration = Preconditions.checkNotNull(configuration);
        this.scopeStore = Preconditions.checkNotNull(scopeStore);
        
        final ImmutableList.Builder<TsBoundMethod> boundMethodsBuilder = ImmutableList.builder();
        for(final TsMethod method : class_.getNormalMethods())
        {
            // At the outermost level childInstance is absent, so methods bind to this; at every
            // super level they bind to the outermost instance that was passed down.
            boundMethodsBuilder.add(method.bind(childInstance.or(this)));
        }
        this.boundMethods = boundMethodsBuilder.build();
        
        final Optional<TsClass> superClass = class_.getSuperClass();
        if(superClass.isPresent())
        {
            // The super instance is built completely, including its own constructor call with the
            // same state, before this level continues. For C extends B extends A, A's constructor
            // therefore runs first, then B's, then C's.
            this.superInstance = Optional.of(
                __create(
                    childInstance.isPresent() ? childInstance : Optional.of(this), superClass.get(),
                    configuration, scopeStore, state));
        }
        else
        {
            this.superInstance = Optional.absent();
        }
        
        // These lookups must follow the assignment of superInstance, because the recursive search
        // reads it; a magic method defined only in a superclass is still found.
        this.getSubscriptsMagicMethod = Optional.fromNullable(__getBoundMethodNullableRecursive(TsInstance.GET_SUBSCRIPTS_MAGIC_METHOD_NAME));
        this.identityMagicMethod = Optional.fromNullable(__getBoundMethodNullableRecursive(TsInstance.IDENTITY_MAGIC_METHOD_NAME));
        this.setSubscriptsMagicMethod = Optional.fromNullable(__getBoundMethodNullableRecursive(TsInstance.SET_SUBSCRIPTS_MAGIC_METHOD_NAME));
        this.unsetSubscriptsMagicMethod = Optional.fromNullable(__getBoundMethodNullableRecursive(TsInstance.UNSET_SUBSCRIPTS_MAGIC_METHOD_NAME));
        
        // The constructor is bound to this level's instance, not to the outermost child, and runs
        // only when a call state was supplied.
        if(class_.getConstructor().isPresent() && state.isPresent())
        {
            class_.getConstructor().get().bind(this).call(state.get());
        }
    }
    
    /**
     * Two instances are equal when their classes are equal and they hold the very same scope store
     * object; the configuration is not compared.
     */
    @Override
    public final boolean equals(final Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        else if(obj == null)
        {
            return false;
        }
        else if( !(obj instanceof TsInstance))
        {
            return false;
        }
        
        final TsInstance other = (TsInstance) obj;
        if( !this.class_.equals(other.class_))
        {
            return false;
        }
        else if(this.scopeStore != other.scopeStore)
        {
            return false;
        }
        
        return true;
    }

    @Override
    public final Archiver getArchiver()
    {
        return TsInstance.archiver;
    }
    
    @Override
    public final TsBoundMethod getBoundMethod(final TsString methodName, final BoundMethodType type)
    {
        // Any type other than INVOKE is rejected before the lookup.
        if(type != BoundMethodType.INVOKE)
        {
            throw new TsIllegalArgumentException(
                String.format("TCF instances only have INVOKE methods: %s", methodName.asString()));
        }
        
        // Searches this level first, then each super instance in turn; a miss across the whole
        // chain is reported as an illegal argument.
        final TsBoundMethod boundMethod = __getBoundMethodNullableRecursive(methodName.asString());
        if(boundMethod != null)
        {
            return boundMethod;
        }
        else
        {
            throw new TsIllegalArgumentException(
                String.format("no such method '%s'", methodName.asString()));
        }
    }
    
    public final TsClass getClass_()
    {
        return class_;
    }
    
    public final TsAllScopeMutableConfiguration getConfiguration()
    {
        return configuration;
    }
    
    /**
     * Calls "_identity" with no arguments, waits for its result and converts it with
     * TsString.valueOf; without that method the undefined value is returned.
     */
    public final TsString getIdentity(final TsInterpreter interpreter)
    {
        if(this.identityMagicMethod.isPresent())
        {
            return TsString.valueOf(
                this.identityMagicMethod
                    .get()
                    .call(new CallState(ImmutableList.of(), interpreter))
                    .join());
        }
        else
        {
            return TsUndefined.getInstance();
        }
    }

    public final MutableMemScopeStore getScopeStore()
    {
        return scopeStore;
    }
    
    @Override
    public final TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList indices)
            throws SubscriptsOutOfBoundsException
    {
        // The whole subscript list is passed to "_get" as one positional argument, and the call's
        // result is waited for and returned.
        if(this.getSubscriptsMagicMethod.isPresent())
        {
            return this.getSubscriptsMagicMethod
                .get()
                .call(new CallState(ImmutableList.of(
                    new TsPositionalActualParameter(indices)), interpreter))
                .join();
        }
        else
        {
            throw new SubscriptsOutOfBoundsException(
                String.format("instance has no such member '%s'", TsInstance.GET_SUBSCRIPTS_MAGIC_METHOD_NAME),
                indices);
        }
    }

    public final Optional<TsInstance> getSuperInstance()
    {
        return this.superInstance;
    }
    
    @Override
    public final int hashCode()
    {
        // Combines the class hash and the identity hash of the scope store, matching the two
        // things equals compares.
        final int prime = 31;
        int result = 1;
        result = prime
            * result + this.class_.hashCode();
        result = prime
            * result + System.identityHashCode(this.scopeStore);
        
        return result;
    }
    
    public final boolean hasIdentity()
    {
        return this.identityMagicMethod.isPresent();
    }
    
    /**
     * An instance always counts as one non-empty value, whatever members it holds.
     */
    @Override
    public final boolean isEmpty()
    {
        return false;
    }
    
    @Override
    public final void setSubscripts(final TsVariableSubscriptList indices, final TsObject newValue) 
            throws SubscriptsOutOfBoundsException
    {
        // Unlike getSubscripts, this method gets no interpreter parameter, so it needs one running
        // on this thread.
        final TsInterpreter interpreter = TsInterpreter.getRunningInstance().orNull();
        if(interpreter == null)
        {
            // FIXME how should this be handled?
            throw new UnsupportedOperationException();
        }
        
        if(this.setSubscriptsMagicMethod.isPresent())
        {
            // Calls "_set" with the subscript list, then the new value, as two positional
            // arguments; the call's result is neither waited for nor used.
            this.setSubscriptsMagicMethod
            .get()
            .call(new CallState(ImmutableList.of(
                new TsPositionalActualParameter(indices),
                new TsPositionalActualParameter(newValue)), interpreter));
        }
        else
        {
            throw new SubscriptsOutOfBoundsException(
                String.format("instance has no such method '%s'", TsInstance.SET_SUBSCRIPTS_MAGIC_METHOD_NAME),
                indices);
        }
    }

    @Override
    public final int size()
    {
        return 1;
    }
    
    @Override
    public final String toLoggableString(final TsLogLevel level, final Marker marker)
    {
        // With an identity the text reads "[id] ClassName". This path calls get() on the running
        // interpreter, so it needs one whenever "_identity" exists.
        if(this.hasIdentity())
        {
            return
                "[" + this.getIdentity(TsInterpreter.getRunningInstance().get()).asString() + "] " +
                    this.class_.getName().toLoggableString(level, marker);
        }
        else
        {
            return this.class_.getName().toLoggableString(level, marker);
        }
    }
    
    @Override
    public final String toString()
    {
        // FIXME into StringUtils
        return MoreObjects.toStringHelper(this)
            .add("class", this.class_).toString();
    }

    @Override
    public final void unsetSubscripts(final TsVariableSubscriptList indices) throws SubscriptsOutOfBoundsException
    {
        // Same as setSubscripts: the running interpreter is required because none is passed in.
        final TsInterpreter interpreter = TsInterpreter.getRunningInstance().orNull();
        if(interpreter == null)
        {
            // FIXME how should this be handled?
            throw new UnsupportedOperationException();
        }
        
        if(this.unsetSubscriptsMagicMethod.isPresent())
        {
            // Calls "_unset" with the subscript list as its only positional argument; the result
            // is not used.
            this.unsetSubscriptsMagicMethod
                .get()
                .call(new CallState(ImmutableList.of(
                    new TsPositionalActualParameter(indices)), interpreter));
        }
        else
        {
            throw new SubscriptsOutOfBoundsException(
                String.format("instance has no such method '%s'", TsInstance.UNSET_SUBSCRIPTS_MAGIC_METHOD_NAME),
                indices);
        }
    }
    
    protected final ImmutableList<TsBoundMethod> _getBoundMethods()
    {
        return this.boundMethods;
    }
    
    protected final Optional<TsInstance> _getSuperInstance()
    {
        return this.superInstance;
    }
    
    /**
     * Returns the first match in this level's bound methods, in the order the class gives them,
     * before looking at super levels. A derived method therefore hides a base method of the same
     * name, and "Foo" matches "foo". Returns null when no level has the method.
     */
    @Nullable
    private TsBoundMethod __getBoundMethodNullableRecursive(final String methodName)
    {
        // search in boundMethods
        for(final TsBoundMethod boundMethod : this.boundMethods)
        {
            if(boundMethod.getName().equalsIgnoreCase(methodName))
            {
                return boundMethod;
            }
        }
        
        // search in superInstances
        if(this.superInstance.isPresent())
        {
            return this.superInstance.get().__getBoundMethodNullableRecursive(methodName);
        }
        
        return null;
    }
    
    /**
     * Selects whether the copy constructor shares or deep-copies the configuration and scope
     * store.
     */
    @SuppressWarnings("unused")
    private enum CopyType
    {
        ASSIGNMENT,
        DEEP
    }
    
    private static final class TsInstanceArchiver extends AbstractArchiver<TsInstance>
    {
        /**
         * Field numbers used as archive tags; CLASSFILEPATH and TCF_SEARCH_PATH are still handled
         * when read but are not written.
         */
        private static final class FieldNumbers
        {
            public static final int CLASSFILENAME = 1;
            @Deprecated // FIXME remove
            public static final int TCF_SEARCH_PATH = 2;
            public static final int SCOPE = 3;
            @Deprecated // FIXME remove
            public static final int CLASSFILEPATH = 4;
            public static final int CLASSPATH = 5;
        }
        
        /**
         * Needs a running interpreter because the class path comes from its current configuration
         * stack. Leading slashes are stripped from the class file name, so "/lib/a" is written as
         * "lib/a". Each class path component is written as its own CLASSPATH field in order,
         * followed by the scope store as a map.
         */
        @Override
        public void _archive(final TsInstance instance, final ArchiveWriter writer) 
        {
            final Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();
            if( !interpreter.isPresent())
            {
                // FIXME is this the correct behaviour?
                // well, the archive fails, no matter how we handle it
                throw new TsArchiveIoException("no interpreter present");
            }
            
            // TODO this assumes that the entire class definition was in
            // one file.
            writer.writeString(
                TsInstance.TsInstanceArchiver.FieldNumbers.CLASSFILENAME,
                StringUtils.stripStart(
                    instance.getClass_().getClassFile().get().getAppFileName().asString(),
                    "/"));
            
            for(final TsCompiledTmlString classPathComponent :
                interpreter.get().getCurrentScopeStack().getConfigurationStack().getClassPath())
            {
                writer.writeTsObject(TsInstance.TsInstanceArchiver.FieldNumbers.CLASSPATH, classPathComponent);
            }
            
            writer.writeTsObject(
                TsInstance.TsInstanceArchiver.FieldNumbers.SCOPE,
                instance.getScopeStore().toMap());
            
            // TODO archive the configuration
            throw new UnsupportedOperationException("archive configuration");
        }
        
        @Override
        public int getId()
        {
            return 12;
        }
        
        @Override
        public TsInstance unarchive(final ArchiveReader reader)
        {
            final Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();
            if( !interpreter.isPresent())
            {
                // FIXME is this the correct behaviour?
                // well, the archive fails, no matter how we handle it
                throw new TsArchiveIoException("no interpreter present");
            }
            
            // Fields may arrive in any order; CLASSPATH entries add up, while a repeated class
            // file name or scope replaces the earlier value.
            String classFileName = null;
            String tcfSearchPath = null;
            final TsImmutableOrderedList.Builder<TsCompiledTmlString> classPathListBuilder =
                TsImmutableOrderedList.builder(TsCompiledTmlString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);
            MutableMemScopeStore scopeStore = null;
            while( !reader.isAtEnd())
            {
                final int tag = reader.readTag();
                switch(ArchiveReader.getTagFieldNumber(tag))
                {
                    // @formatter:off
                    case TsInstanceArchiver.FieldNumbers.CLASSFILENAME: classFileName = reader.readString(tag); break;
                    case TsInstanceArchiver.FieldNumbers.CLASSPATH: classPathListBuilder.add(reader.readTsObject(tag, TsCompiledTmlString.class)); break;
                    case TsInstanceArchiver.FieldNumbers.SCOPE:
                    {
                        final TsImmutableMap<TsString, TsScopeEntry> storeMap =
                            reader.readTsObject(tag, TsImmutableMap.class).copyAndConvert(TsString.class, TsScopeEntry.class);
                        
                        // Each archived entry is bound into a new scope store rather than reusing
                        // any existing one.
                        scopeStore = new MutableMemScopeStore();
                        for(final Map.Entry<TsString, TsScopeEntry> entry : storeMap.entries())
                        {
                            scopeStore.bind(entry.getKey(), entry.getValue());
                        }
                        break;
                    }
                        
                    // supported deprecated cases for backwards compatibility
                    case TsInstanceArchiver.FieldNumbers.CLASSFILEPATH: /* ignore */ break;
                    // A legacy search path is only remembered here and turned into class path
                    // entries after the loop.
                    case TsInstanceArchiver.FieldNumbers.TCF_SEARCH_PATH: tcfSearchPath = reader.readString(tag); break;
                    
                    // Unknown field numbers are skipped, so the remaining fields can still be
                    // read.
                    default: reader.skipField(tag);
                }
            }
            
            if(classFileName == null)
            {
                throw new TsArchiveIoException("archived instance does not contain a class file name field");
            }
            
            // Components converted from the legacy search path are appended after any CLASSPATH
            // entries read from the archive.
            if(tcfSearchPath != null)
            {
                for(final TsCompiledTmlString classPathComponent :
                    TsSharedServerScopeMutableConfiguration.convertRelativeTcfSearchPathToAbsoluteClassPath(
                        TsString.valueOf(tcfSearchPath)))
                {
                    classPathListBuilder.add(classPathComponent);
                }
            }
            
            final TsImmutableOrderedList<TsCompiledTmlString> classPathList = classPathListBuilder.build();
            // The class path is handed to the loader only when it has entries; otherwise absent is
            // passed.
            final TsImmutableOrderedList<TsClass> classes = LegacyClassFileLoader.getInstance().loadClassFileUnchecked(
                interpreter.get(),
                TsString.valueOf(classFileName),
                 ! classPathList.isEmpty() ? Optional.of(classPathList) : Optional.<TsImmutableOrderedList<TsCompiledTmlString>> absent());
            // The class file must yield at least one class, and the scope field must have been
            // present.
            if(classes.isEmpty())
            {
                throw new TsArchiveIoException(String.format("classfile %s does not contain any classes", classFileName));
            }
            else if(scopeStore == null)
            {
                throw new TsArchiveIoException("archived instance does not contain a scope field");
            }
            
            throw new UnsupportedOperationException("unarchive configuration");
        }
    }
    
    /**
     * {@link com.ixrevex.core.lang.tcf.TsInstance} implementation for classes
     * with a destructor, which is called when the instance is finalized.
     * 
     */
    private static final class TsInstanceWithDestructor extends TsInstance
    {
        /**
         * The copy takes over the original's bound destructor, so the destructor stays bound to
         * the original's outermost instance.
         */
        private TsInstanceWithDestructor(
            final CopyType copyType,
            final TsInstanceWithDestructor other)
        {
            super(copyType, other);
            boundDestructor = other.boundDestructor;
        }
        
        /**
         * Constructs an instance.
         * 
         * @param childInstance
         *            the child instance
         * @param class_
         *            the class of the instance
         * @param configuration
         *            the instance configuration
         * @param scopeStore
         *            the instance scope store
         * @param state
         *            the call state for the constructor, if any
         */
        private TsInstanceWithDestructor(
                final Optional<TsInstance> childInstance,
                final TsClass class_,
                final TsAllScopeMutableConfiguration configuration,
                final MutableMemScopeStore scopeStore,
                final Optional<CallState> state)
        {
            super(
                childInstance, class_, configuration,
                scopeStore, state);
            
            // Bound to the outermost instance, like the normal methods. A super-level instance
            // therefore holds a destructor bound to its child, and the identity check in finalize
            // stops it from running that destructor a second time.
            boundDestructor = class_.getDestructor().get().bind(childInstance.or(this));
        }
        
        @Override
        public TsInstance copyOnAssignment()
        {
            return new TsInstanceWithDestructor(CopyType.ASSIGNMENT, this);
        }
        
        @Override
        public TsInstance deepCopy()
        {
            return new TsInstanceWithDestructor(CopyType.DEEP, this);
        }
        
        @Override
        protected void finalize() throws Throwable
        {
            // Without a running interpreter the destructor is not run at all.
            final Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();
            if( !interpreter.isPresent())
            {
                return;
            }
            
            // Only the object its destructor is bound to runs the destructor chain; super levels
            // and copies whose bound instance is another object do nothing here.
            if(boundDestructor.getInstance() == this)
            {
                __callDestructor(interpreter.get());
            }
        }
        
        /**
         * Runs this level's destructor with no arguments through the interpreter, then moves down
         * to the nearest base level that has a destructor, which repeats the same steps. For C
         * (destructor) extends B (none) extends A (destructor), C's runs, B is skipped and A's
         * runs.
         */
        private void __callDestructor(final TsInterpreter interpreter)
        {
            try
            {
                @SuppressWarnings("unused")
                final Object unused =
                    interpreter.eval(new TsUnmatchedCall(
                        ImmutableList.of(),
                        this.boundDestructor));
            }
            catch(final Exception e)
            {
                // Errors are logged instead of thrown, so the destructors of base levels still run
                // after one fails.
                interpreter.getCurrentLogger().error(
                    CoreLogMarkers.VARIABLES, "error finalizing TCF instance:", e);
            }

            // FIXME why are super instances not called by the boundDestructor?
            TsInstance superInstance = this._getSuperInstance().orNull();
            // Skips super levels whose class has no destructor, stopping at the first one that has
            // one or at the root.
            while(superInstance != null && !(superInstance instanceof TsInstanceWithDestructor))
            {
                superInstance = superInstance._getSuperInstance().orNull();
            }
            if(superInstance instanceof TsInstanceWithDestructor)
            {
                ((TsInstanceWithDestructor) superInstance).__callDestructor(interpreter);
            }
        }

        /**
         * This level's destructor, bound to the outermost instance of the chain.
         */
        private final TsBoundMethod boundDestructor;
    }
    
    /**
     * Used for levels whose class has no destructor; it adds no state and only supplies the two
     * kinds of copy.
     */
    private static final class TsInstanceWithoutDestructor extends TsInstance
    {
        public TsInstanceWithoutDestructor(
                final Optional<TsInstance> childInstance,
                final TsClass class_,
                final TsAllScopeMutableConfiguration configuration,
                final MutableMemScopeStore scopeStore,
                final Optional<CallState> state)
        {
            super(
                childInstance, class_, configuration,
                scopeStore, state);
        }

        private TsInstanceWithoutDestructor(
            final CopyType copyType,
            final TsInstanceWithoutDestructor other)
        {
            super(copyType, other);
        }

        @Override
        public TsInstance copyOnAssignment()
        {
            return new TsInstanceWithoutDestructor(CopyType.ASSIGNMENT, this);
        }
        
        @Override
        public TsInstance deepCopy()
        {
            return new TsInstanceWithoutDestructor(CopyType.DEEP, this);
        }
    }
    
    // the magic methods are called always with the same name. We store
    // their bound counterpart up-front, if they exist, to spare those
    // method calls to look them up first
    private final Optional<TsBoundMethod> getSubscriptsMagicMethod;
    private final Optional<TsBoundMethod> identityMagicMethod;
    private final Optional<TsBoundMethod> setSubscriptsMagicMethod;
    private final Optional<TsBoundMethod> unsetSubscriptsMagicMethod;
    
    /**
     * The class this level was built for; a super instance holds its superclass.
     */
    private final TsClass class_;
    /**
     * One configuration object shared by the whole chain unless a deep copy replaces it.
     */
    private final TsAllScopeMutableConfiguration configuration;
    // the normal methods of the class, bound to the outermost child instance
    private final ImmutableList<TsBoundMethod> boundMethods;
    /**
     * One store shared by every level of the chain, so all levels read and write the same member
     * variables.
     */
    private final MutableMemScopeStore scopeStore;
    /**
     * Absent only when the class has no superclass.
     */
    private final Optional<TsInstance> superInstance;

    /**
     * Names of the magic methods; they are matched case-insensitively like any other method.
     */
    private static final String GET_SUBSCRIPTS_MAGIC_METHOD_NAME = "_get";
    private static final String IDENTITY_MAGIC_METHOD_NAME = "_identity";
    private static final String SET_SUBSCRIPTS_MAGIC_METHOD_NAME = "_set";
    private static final String UNSET_SUBSCRIPTS_MAGIC_METHOD_NAME = "_unset";
    
    /**
     * One stateless archiver shared by all instances.
     */
    private static final Archiver archiver = new TsInstanceArchiver();
}
