/*
 * Registers the matrix node type for MatrixDefinition inputs. It declares which node types may
 * contain it, seeds its default parameters, and creates a MatrixNode-based behavior and editor for
 * each template node. Display texts are read from the message bundle when the type is
 * instantiated. The expert is created on first request and reused after that.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.matrix;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.INodeBehavior;
import com.ralvodex.module.documentpublisher.core.api.node.INodeTypeExpert;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.writer.IDocumentWriter.Alignment;
import com.ralvodex.module.documentpublisher.core.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.core.impl.node.AbstractNodeType;
import com.ralvodex.module.documentpublisher.core.impl.node.guikit.images.NodeImageRegistry;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.procedure.ProcedureType;
import com.ralvodex.module.documentpublisher.core.impl.standard.other.root.RootType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.AbstractProductionNodeType;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.section.SectionType;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.modelio.metamodel.uml.infrastructure.matrix.MatrixDefinition;

public class MatrixType extends AbstractProductionNodeType {
	private final String DESCRIPTION = I18nMessageService.getString("node.Matrix.Description");
	private final String LABEL = I18nMessageService.getString("node.Matrix.Label");
	private final String NAME = I18nMessageService.getString("node.Matrix.Name");

	public MatrixType() {
		super(MatrixDefinition.class);
		// A matrix node may be placed under a procedure, root or section node.
		this.addPossibleParent(ProcedureType.class);
		this.addPossibleParent(RootType.class);
		this.addPossibleParent(SectionType.class);
		// This caption default is passed through TextReplacer when the matrix is produced.
		this.defaultParameters.setI18nStringValue(MatrixNode.CAPTION, "$Name");
		this.defaultParameters.setStringValue(MatrixNode.HEADER_ALIGNMENT, Alignment.CENTER.toString());
		this.defaultParameters.setStringValue(MatrixNode.TABLE_ALIGNMENT, Alignment.LEFT.toString());
		this.defaultParameters.setStringValue(MatrixNode.TABLE_STYLE, "TableauNormal");
		// With the default of 10, a matrix with 25 columns is printed as tables of 10, 10 and 5
		// columns.
		this.defaultParameters.setIntegerValue(MatrixNode.MAX_COL_NUMBER, 10);
	}

	/**
	 * Concrete matrix type expert.
	 */
	protected static class MatrixTypeExpert extends DefaultProductionNodeTypeExpert {

		/**
		 * Constructor.
		 *
		 * @param refType
		 *            a reference node
		 */
		public MatrixTypeExpert(AbstractNodeType refType) {
			super(refType);
		}

		@Override
		public void audit(ITemplateNode templateNode) {

			// Adds no checks beyond those of the default production expert.
			super.audit(templateNode);
		}
	}

	@Override
	public String getDefaultName() {
		return this.NAME;
	}

	@Override
	public String getDescription() {
		return this.DESCRIPTION;
	}

	@Override
	public Image getIcon() {
		// The icon is looked up for this type in the shared node image registry.
		return NodeImageRegistry.getInstance().getIcon(this);
	}

	@Override
	public String getLabel() {
		return this.LABEL;
	}

	@Override
	public INodeBehavior getNodeBehavior(ITemplateNode templateNode) {
		// Each call wraps the template node in a new MatrixNode; the wrapper holds no state, so
		// several wrappers on one node stay consistent.
		return new MatrixBehavior(new MatrixNode(templateNode));
	}

	@Override
	public DefaultNodeGUI getNodeGUI(ITemplateNode templateNode, Composite parent, int style) {
		// The editor gets its own wrapper over the same template node, so its edits reach the
		// behavior through the shared parameters.
		return new MatrixGUI(new MatrixNode(templateNode), parent, style);
	}

	@Override
	public INodeTypeExpert getExpert() {
		if (this.expert == null) {
			this.expert = new MatrixTypeExpert(this);
		}
		return this.expert;
	}
}
