/*
 * Registers factories for the SAL action translators. register adds one anonymous
 * ActionTranslatorFactory per translator class to the given ActionTranslatorFactoryRegistry, keyed
 * by that class. Every factory closes over the TafRegistries handed to register. Each time
 * createAction is called, it constructs a new translator from the action node, logger and warning
 * listener it receives, plus those captured registries. No registration depends on another, so
 * their order carries no data, and they appear sorted by class name. The class stores nothing
 * itself and cannot be instantiated.
 */
package com.ixrevex.sal.action_translator;

import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslator;
import com.ixrevex.taf.compiler.taf.ActionTranslatorFactory;
import com.ixrevex.taf.compiler.taf.ActionTranslatorFactoryRegistry;
import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;
import com.ixrevex.taf.compiler.taf.ast.TafActionAstNode;

import org.slf4j.Logger;

/**
 * Holds only the static register method and no fields. All state created here lives in the
 * anonymous factories handed to the registry.
 */
public final class SalActionTranslators {

    /**
     * actionTranslatorFactoryRegistry receives the factories. registries is the single
     * TafRegistries object that every translator built by them will get. Each factory captures
     * registries, so translators created long after register returns still use the object passed
     * here.
     */
    public static void register(final ActionTranslatorFactoryRegistry actionTranslatorFactoryRegistry,
                                final TafRegistries registries) {
        // This pattern repeats for every entry below. The key is the translator's Class object,
        // and the value is a factory whose createAction returns a new instance on each call. Two
        // action nodes of the same kind therefore never share a translator object.
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(AssignActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            // createAction has no registries parameter, so the factory supplies the captured one
            // itself. The translator constructors take actionAstNode, logger, registries,
            // warningListener, so registries goes in third, between the logger and the warning
            // listener, rather than at the end.
            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                // The translator is built with the action node, logger and listener of this
                // particular createAction call. Warnings it reports therefore go to the listener
                // supplied for that call, not to one fixed when register ran.
                return new AssignActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        // Each registration is self-contained, because the factory captures only registries.
        // Adding, removing or reordering entries here does not affect the others. Transaction
        // begin and end are separate keys with separate factories, here and at
        // EndTransactionActionTranslator further down.
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(BeginTransactionActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new BeginTransactionActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(BranchActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new BranchActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(BreakActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new BreakActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(CallMethodActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new CallMethodActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(CommandLineActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new CommandLineActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(CreateObjectActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new CreateObjectActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(DeleteActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new DeleteActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        // The key is a class literal, not a string, so its spelling only has to match the class
        // declaration, and the compiler checks that.
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(DirectDBMSActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new DirectDBMSActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(DirectoryActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new DirectoryActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        // Else and ElseIf get keys of their own, separate from BranchActionTranslator. The
        // registry holds a distinct factory for each, and each factory builds only its own class.
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(ElseActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
            final TafCompilerWarningListener warningListener) {
                return new ElseActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(ElseIfActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
            final TafCompilerWarningListener warningListener) {
                return new ElseIfActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(EndTransactionActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                // EndTransactionActionTranslator is built exactly like
                // BeginTransactionActionTranslator above. Through this method, the captured
                // registries object is the only thing the two have in common.
                return new EndTransactionActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(FileActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
            final TafCompilerWarningListener warningListener) {
                return new FileActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(ForActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new ForActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        // GroupActionTranslator is also the superclass of SearchBuilderActionTranslator, but this
        // entry covers only GroupActionTranslator.class. The subclass has its own registration
        // further down, and that factory returns a SearchBuilderActionTranslator rather than a
        // plain GroupActionTranslator.
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(GroupActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
            final TafCompilerWarningListener warningListener) {
                return new GroupActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(InsertActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new InsertActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(MailActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new MailActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(NewRecordBuilderActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
            final TafCompilerWarningListener warningListener) {
                return new NewRecordBuilderActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(PresentationActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
            final TafCompilerWarningListener warningListener) {
                return new PresentationActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(ResultActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new ResultActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(ReturnActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new ReturnActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        // ScriptActionTranslator turns the action into a SCRIPT tag. The tag's block comes from
        // the specification's required Script child, and its SCOPE attribute comes from an
        // optional Scope child.
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(ScriptActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new ScriptActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        // SearchActionTranslator reads a required DataDictionary child and calls get on the action
        // node's data-source id, so the nodes its translators handle must carry both. The factory
        // itself never inspects the node; it only passes it on.
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(SearchActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new SearchActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        // SearchBuilderActionTranslator adds nothing beyond its constructor to
        // GroupActionTranslator, so translators built here behave like those built by the Group
        // factory. The separate key is what gives SearchBuilderActionTranslator.class a factory of
        // its own.
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(SearchBuilderActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
            final TafCompilerWarningListener warningListener) {
                return new SearchBuilderActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(UpdateActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new UpdateActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(WebCallActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new WebCallActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
        // This is the last registration. A new translator class gets a factory from register only
        // once a matching block like these is added to this method.
        actionTranslatorFactoryRegistry.registerActionTranslatorFactory(WhileActionTranslator.class,
                                                                        new ActionTranslatorFactory() {

            @Override
            public ActionTranslator createAction(final TafActionAstNode actionAstNode, final Logger logger,
                                                 final TafCompilerWarningListener warningListener) {
                return new WhileActionTranslator(actionAstNode, logger, registries, warningListener);
            }

        });
    }

    /**
     * Private and empty, so the class is used only through its static method.
     */
    private SalActionTranslators() {
    }

}
