/*
 * Converts the XML element tree of a class file into a TCF abstract syntax tree. Each transform
 * creates a new visitor and starts at visitClassFile. That method visits Actions and Outputs,
 * reads the hex Version attribute, then builds the classes and data sources. Each class collects
 * its On_Create and On_Destroy methods and then its MethodDef entries. Each method is built from
 * its name, optional parameters, required Implementation program and a return value taken from
 * several alternative XML shapes. Every visit method wraps its work in _enter and returns the node
 * it built through _exit.
 */
package com.ixrevex.taf.compiler.tcf;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.AstToAstTransformer;
import com.ixrevex.core.compiler.common.AstTransformerException;
import com.ixrevex.core.compiler.common.CompilerWarningListener;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.taf.TafLogMarkers;
import com.ixrevex.taf.compiler.taf.XmlAstToTafAstTransformer;
import com.ixrevex.taf.compiler.taf.ast.TafNumberAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafProgramAstNode;
import com.ixrevex.taf.compiler.taf.ast.TafTextAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfClassAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfClassAstNodeList;
import com.ixrevex.taf.compiler.tcf.ast.TcfClassFileAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodAstNodeList;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodParameterAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodParameterAstNodeList;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodResultsReturnValueAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodReturnValueAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodStaticReturnValueAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodThisReturnValueAstNode;
import com.ixrevex.taf.compiler.tcf.ast.TcfMethodVariableReturnValueAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlTextAstNode;

import java.math.BigDecimal;

import org.slf4j.Logger;

public final class XmlAstToTcfAstTransformer extends AstToAstTransformer<XmlElementAstNode, TcfClassFileAstNode, CompilerWarningListener> {
  /**
   * Relies on visitProgram, visitActions, visitOutputs, visitDataSources, _getTmlVersion, _enter
   * and _exit, none of which it declares, so TCF parsing shares program and data-source handling
   * with the TAF visitor.
   */
  private static final class TcfXmlAstVisitor extends XmlAstToTafAstTransformer.TafXmlAstVisitor {
    public TcfXmlAstVisitor(final Logger logger) {
      // Log output from this visitor is tagged with the TCF transformer marker rather than the TAF
      // one, matching the marker the outer transformer is built with.
      super(logger, TafLogMarkers.XML_AST_TO_TCF_AST_TRANSFORMER);
    }

    /**
     * Name is required, while Extends and each method source are optional, so a class with only a
     * Name yields an empty method list.
     */
    public TcfClassAstNode visitClass(final XmlElementAstNode classCstNode) {
      _enter(classCstNode);
      {
        final ImmutableList.Builder<TcfMethodAstNode> methodAstNodeListBuilder = ImmutableList.builder();

        // apply order is important below
        {
          // The constructor, when present, is added before anything else, so it sits at index 0 of
          // the method list.
          final Optional<TcfMethodAstNode> constructor = visitSpecialMethod(classCstNode.getOptionalChild("On_Create"));
          if (constructor.isPresent()) {
            methodAstNodeListBuilder.add(constructor.get());
          }
        }
        {
          final Optional<TcfMethodAstNode> destructor = visitSpecialMethod(classCstNode.getOptionalChild("On_Destroy"));
          if (destructor.isPresent()) {
            methodAstNodeListBuilder.add(destructor.get());
          }
        }

        // MethodDef entries are appended after any special methods. For example, On_Destroy plus
        // two MethodDefs gives the order On_Destroy, first, second.
        visitMethods(classCstNode.getOptionalChild("Methods"), methodAstNodeListBuilder);

        // The source CST node is passed both to the class node and to its method list, so both
        // report the same location.
        return _exit(classCstNode, new TcfClassAstNode(classCstNode.getCstNode(),
            new TcfMethodAstNodeList(classCstNode.getCstNode(), methodAstNodeListBuilder.build()),
            TafTextAstNode.valueOf(classCstNode.getRequiredChild("Name")),
            TafTextAstNode.valueOf(classCstNode.getOptionalChild("Extends")),
            _getTmlVersion(classCstNode)));
      }
    }

    public Optional<TcfClassAstNodeList> visitClasses(final Optional<XmlElementAstNode> classesCstNode) {
      // A Classes element with no children is treated the same as a missing one and yields absent
      // rather than an empty list.
      if (classesCstNode.isPresent() && classesCstNode.get().hasChildren()) {
        _enter(classesCstNode.get());
        final ImmutableList.Builder<TcfClassAstNode> classes = ImmutableList.builder();
        // Only the children fetched under the ClassDef tag are visited, in document order.
        for (final XmlElementAstNode classCstNode : classesCstNode.get().getChildren("ClassDef")) {
          classes.add(visitClass(classCstNode));
        }
        return Optional.of(new TcfClassAstNodeList(classesCstNode.get().getCstNode(), classes.build()));
      }
      return Optional.absent();
    }

    public TcfClassFileAstNode visitClassFile(final XmlElementAstNode classFileCstNode) {
      _enter(classFileCstNode);
      {
        // Both are visited before the version is read, and their results are not passed into the
        // node built below.
        visitActions(classFileCstNode.getOptionalChild("Actions"));
        visitOutputs(classFileCstNode.getOptionalChild("Outputs"));

        final XmlTextAstNode versionCstNode = classFileCstNode.getRequiredAttribute("Version");
        // The first two characters are dropped and the rest is read as base 16, so "0x1A" gives
        // 26. Text shorter than two characters or containing non-hex digits throws from substring
        // or parseLong.
        final long version = Long.parseLong(versionCstNode.getText().substring(2), 16);

        // The version becomes a synthetic number node anchored at the Version attribute's CST
        // node.
        return _exit(classFileCstNode, new TcfClassFileAstNode(classFileCstNode.getCstNode(),
            visitClasses(classFileCstNode.getOptionalChild("Classes")),
            visitDataSources(classFileCstNode.getOptionalChild("DataSources")),
            _getTmlVersion(classFileCstNode),
            new TafNumberAstNode(versionCstNode.getCstNode(), AstNode.FLAGS_SYNTHETIC, BigDecimal.valueOf(version))));
      }
    }

    public TcfMethodAstNode visitMethodDef(final XmlElementAstNode methodDefCstNode) {
      _enter(methodDefCstNode);
      {
        final XmlElementAstNode nameCstNode = methodDefCstNode.getRequiredChild("Name");

        final TafTextAstNode nameAstNode;
        {
          // getRequiredTextContent makes a Name element without text content a transform failure.
          nameAstNode = TafTextAstNode.valueOf(nameCstNode.getRequiredTextContent());
        }

        final Optional<TcfMethodParameterAstNodeList> parameters = visitMethodParameterList(methodDefCstNode.getOptionalChild("MethodParameterList"));
        final TafProgramAstNode implementation = visitProgram(methodDefCstNode.getRequiredChild("Implementation"));

        // The return value is chosen in priority order: an explicit ReturnValue keyword first,
        // then UseReturnValue, then a bare ReturnValueName.
        final Optional<XmlElementAstNode> returnValueCstNode = methodDefCstNode.getOptionalChild("ReturnValue");

        final Optional<TcfMethodReturnValueAstNode> returnValueAstNode;

        if (returnValueCstNode.isPresent()) {
          // String switch matching is exact and case-sensitive, so "null" falls to the default
          // branch and throws.
          switch (returnValueCstNode.get().getRequiredTextContent().getText()) {
            case "NULL":
              returnValueAstNode = Optional.absent();
              break;

            case "RESULT":
              returnValueAstNode = Optional.of(new TcfMethodResultsReturnValueAstNode(methodDefCstNode.getCstNode()));
              break;

            case "STATIC":
            {
              // A STATIC return needs its literal in ReturnStaticText, and a missing element fails
              // the transform instead of producing an empty return.
              final Optional<XmlElementAstNode> staticTextCstNode = methodDefCstNode.getOptionalChild("ReturnStaticText");
              if (!staticTextCstNode.isPresent()) {
                throw new AstTransformerException(methodDefCstNode, "ReturnValue is STATIC but ReturnStaticText element is missing");
              }
              returnValueAstNode = Optional.of(new TcfMethodStaticReturnValueAstNode(methodDefCstNode.getCstNode(),
                  TafTextAstNode.valueOf(staticTextCstNode.get())));
            }
            break;

            case "THIS":
              returnValueAstNode = Optional.of(new TcfMethodThisReturnValueAstNode(methodDefCstNode.getCstNode()));
              break;

            case "VARIABLE":
            {
              final Optional<XmlElementAstNode> returnValueNameCstNode = methodDefCstNode.getOptionalChild("ReturnValueName");
              // VARIABLE without a ReturnValueName yields no return value, the same as NULL,
              // rather than an error.
              if (returnValueNameCstNode.isPresent()) {
                final Optional<XmlElementAstNode> returnValueScopeCstNode = methodDefCstNode.getOptionalChild("ReturnValueScope");
                final Optional<XmlElementAstNode> returnValueTypeCstNode = methodDefCstNode.getOptionalChild("ReturnValueType");
                // This node is anchored at the ReturnValueName element, not the MethodDef. Scope
                // and type stay optional and are passed through as absent when missing.
                returnValueAstNode = Optional.of(new TcfMethodVariableReturnValueAstNode(returnValueNameCstNode.get().getCstNode(),
                    TafTextAstNode.valueOf(returnValueNameCstNode.get()), TafTextAstNode.valueOf(returnValueScopeCstNode),
                    TafTextAstNode.valueOf(returnValueTypeCstNode)));
                break;
              }
              else {
                returnValueAstNode = Optional.absent();
              }
            }
            break;

            default:
              // The message quotes the offending text, so "VOID" reports "unknown ReturnValue type
              // 'VOID'".
              throw new AstTransformerException(methodDefCstNode,
                  String.format("unknown ReturnValue type '%s'", returnValueCstNode.get().getRequiredTextContent().getText()));
          }
        }
        else {
          // Without a ReturnValue element, UseReturnValue alone selects the same RESULT return as
          // the keyword "RESULT".
          final Optional<XmlElementAstNode> useReturnValueCstNode = methodDefCstNode.getOptionalChild("UseReturnValue");
          if (useReturnValueCstNode.isPresent()) {
            // ensure that the UseReturnValue element always has text content of "true"
            if (!useReturnValueCstNode.get().getRequiredTextContent().getText().equalsIgnoreCase("true")) {
              // The comparison ignores case, so "TRUE" is accepted, while "false" or any other
              // text fails the transform.
              throw new AstTransformerException(methodDefCstNode, "UseReturnValue element text should always be true");
            }
            returnValueAstNode = Optional.of(new TcfMethodResultsReturnValueAstNode(methodDefCstNode.getCstNode()));
          }
          else {
            // In this last fallback a ReturnValueName produces a variable return with no scope. A
            // ReturnValueType present without a name is ignored.
            final Optional<XmlElementAstNode> returnValueNameCstNode = methodDefCstNode.getOptionalChild("ReturnValueName");
            final Optional<XmlElementAstNode> returnValueTypeCstNode = methodDefCstNode.getOptionalChild("ReturnValueType");
            if (returnValueNameCstNode.isPresent()) {
              returnValueAstNode = Optional.of(new TcfMethodVariableReturnValueAstNode(returnValueNameCstNode.get().getCstNode(),
                  TafTextAstNode.valueOf(returnValueNameCstNode.get()), Optional.<TafTextAstNode> absent(),
                  TafTextAstNode.valueOf(returnValueTypeCstNode)));
            }
            else {
              returnValueAstNode = Optional.absent();
            }
          }
        }

        return _exit(methodDefCstNode, new TcfMethodAstNode(methodDefCstNode.getCstNode(), implementation, nameAstNode, parameters,
            returnValueAstNode, _getTmlVersion(methodDefCstNode)));
      }
    }

    /**
     * Direction is upper-cased before Enum.valueOf, so an attribute of "out" is looked up as the
     * constant named OUT. Text with no matching constant throws IllegalArgumentException.
     */
    public TcfMethodParameterAstNode visitMethodParameterItem(final XmlElementAstNode methodParameterItemCstNode) {
      _enter(methodParameterItemCstNode);
      {
        return _exit(methodParameterItemCstNode, new TcfMethodParameterAstNode(methodParameterItemCstNode.getCstNode(),
            TafTextAstNode.valueOf(methodParameterItemCstNode.getRequiredAttribute("DataType")),
            TcfMethodParameterAstNode.Direction.valueOf(methodParameterItemCstNode.getRequiredAttribute("Direction").getText().toUpperCase()),
            TafTextAstNode.valueOf(methodParameterItemCstNode.getRequiredChild("Name"))));
      }
    }

    /**
     * Parameters keep their document order, and only MethodParameterItem children are visited.
     */
    public TcfMethodParameterAstNodeList visitMethodParameterList(final XmlElementAstNode methodParameterListCstNode) {
      _enter(methodParameterListCstNode);
      {
        final ImmutableList.Builder<TcfMethodParameterAstNode> methodParameters = ImmutableList.builder();
        for (final XmlElementAstNode methodParameterItemCstNode : methodParameterListCstNode.getChildren("MethodParameterItem")) {
          methodParameters.add(visitMethodParameterItem(methodParameterItemCstNode));
        }
        return _exit(methodParameterListCstNode,
            new TcfMethodParameterAstNodeList(methodParameterListCstNode.getCstNode(), methodParameters.build()));
      }
    }

    /**
     * @see #visitMethods(XmlElementAstNode, ImmutableList.Builder)
     */
    public void visitMethods(final Optional<XmlElementAstNode> methodsCstNode, final ImmutableList.Builder<TcfMethodAstNode> methodAstNodeBuilder) {
      // A missing or childless Methods element leaves the builder unchanged.
      if (!methodsCstNode.isPresent() || !methodsCstNode.get().hasChildren()) {
        return;
      }
      visitMethods(methodsCstNode.get(), methodAstNodeBuilder);
    }

    /**
     * @see #visitMethods(Optional, ImmutableList.Builder)
     */
    public void visitMethods(final XmlElementAstNode methodsCstNode, final ImmutableList.Builder<TcfMethodAstNode> methodAstNodeBuilder) {
      // Methods are appended to the caller's builder rather than returned, so they follow whatever
      // the builder already holds.
      for (final XmlElementAstNode methodDefCstNode : methodsCstNode.getChildren("MethodDef")) {
        methodAstNodeBuilder.add(visitMethodDef(methodDefCstNode));
      }
    }

    /**
     * A missing special-method element gives absent, so a class may omit either On_Create or
     * On_Destroy.
     */
    public Optional<TcfMethodAstNode> visitSpecialMethod(final Optional<XmlElementAstNode> specialMethodCstNode) {
      if (!specialMethodCstNode.isPresent()) {
        return Optional.absent();
      }
      return Optional.of(visitSpecialMethod(specialMethodCstNode.get()));
    }

    public TcfMethodAstNode visitSpecialMethod(final XmlElementAstNode specialMethodCstNode) {
      _enter(specialMethodCstNode);
      {
        // The method name is the element's own tag, for example "On_Create". Special methods never
        // take parameters or return a value.
        return _exit(specialMethodCstNode, new TcfMethodAstNode(specialMethodCstNode.getCstNode(),
            visitProgram(specialMethodCstNode.getRequiredChild("Implementation")), TafTextAstNode.valueOf(specialMethodCstNode.getTagName()),
            Optional.<TcfMethodParameterAstNodeList> absent(), Optional.<TcfMethodReturnValueAstNode> absent(),
            _getTmlVersion(specialMethodCstNode)));
      }
    }

    /**
     * @see #visitMethodParameterList(XmlElementAstNode)
     */
    private Optional<TcfMethodParameterAstNodeList> visitMethodParameterList(final Optional<XmlElementAstNode> methodParameterListCstNode) {
      // A childless parameter list is reported as absent, the same as a missing one, so methods
      // never carry an empty parameter list.
      if (!methodParameterListCstNode.isPresent() || !methodParameterListCstNode.get().hasChildren()) {
        return Optional.absent();
      }
      return Optional.of(visitMethodParameterList(methodParameterListCstNode.get()));
    }
  }

  public XmlAstToTcfAstTransformer() {
    super(TafLogMarkers.XML_AST_TO_TCF_AST_TRANSFORMER);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected TcfClassFileAstNode _transform(final XmlElementAstNode xmlAst, final Logger logger, final CompilerWarningListener warningListener) {
    // A new visitor per call means no visitor state carries over between transforms. The warning
    // listener is not handed to the visitor.
    return new TcfXmlAstVisitor(logger).visitClassFile(xmlAst);
  }
}
