package com.ralvodex.module.documentpublisher.core.impl.standard.other.root;

import com.ralvodex.module.documentpublisher.core.api.node.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.core.api.node.ITemplateNode;
import com.ralvodex.module.documentpublisher.core.api.rt.context.TemplateParameter;
import com.ralvodex.module.documentpublisher.core.i18n.Nodes;
import com.ralvodex.module.documentpublisher.core.impl.node.AbstractNodeType;
import com.ralvodex.module.documentpublisher.core.impl.node.I18nHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.modelio.metamodel.uml.infrastructure.Element;
import org.modelio.vcore.smkernel.mapi.MObject;

/**
 * Describes a root node. The root node references two documents (base and target). The target document will be the
 * product of the generation.
 * <p>
 * The root node is the top of a template: it holds the template parameters and its children
 * (document, presentation and web-site nodes) produce the outputs. It writes nothing itself.
 */
public class RootType extends AbstractNodeType {
    
    public RootType() {
        super(Element.class);
        I18nHelper.init("node.Root", this);

        // create default template parameter list 
        List<TemplateParameter> parameters = new ArrayList<>();
        parameters.add(new TemplateParameter("Title", "Document title", "Document"));
        parameters.add(new TemplateParameter("Subject", "Document subject", "Subject"));
        parameters.add(new TemplateParameter("Category", "Document category", "Category"));
        parameters.add(new TemplateParameter("Status", "Document status", "Draft"));
        parameters.add(new TemplateParameter("Author", "Document author", "DocumentPublisher"));
        parameters.add(new TemplateParameter("Version", "Document version", "1.0"));
        parameters.add(new TemplateParameter("Company", "Document company", "Example Corp"));
        parameters.add(new TemplateParameter("Address", "Document address", ""));
        parameters.add(new TemplateParameter("Copyright", "Document copyright", ""));
        parameters.add(new TemplateParameter("TOC Depth", "Maximum depth of the table of contents", "3"));

        // add parameters to the default parameters map.
        defaultParameters.setStringValue(RootNode.TEMPLATEPARAMETERS, encodeParameter(parameters));
        defaultParameters.setStringValue(RootNode.BASEFILE, "");
        defaultParameters.setStringValue(RootNode.CREATION_DATE, Calendar.getInstance().getTime().toString());
        defaultParameters.setStringValue(RootNode.DESCRIPTION, "");
        defaultParameters.setStringValue(RootNode.MODIFICATION_DATE, Calendar.getInstance().getTime().toString());
        defaultParameters.setStringValue(RootNode.RELEASE_NOTES, "");
        defaultParameters.setStringValue(RootNode.TARGET_FILE, "");
        defaultParameters.setStringValue(RootNode.VERSION, "");
        defaultParameters.setMetaclassValue(RootNode.INPUT_TYPE, Element.class);
    }

    @Override
    public DefaultNodeGUI getNodeGUI(ITemplateNode templateNode, Composite parent, int style) {
        return new RootGUI(new RootNode(templateNode), parent, style);
    }

    /**
     * The root runs on the elements of the metaclass chosen in its panel, and hands them on to its
     * children.
     */
    @Override
    public Class<? extends MObject> getInputType(ITemplateNode templateNode) {
        return new RootNode(templateNode).getInputType();
    }

    public static Object decodeParameter(String value) {// method used to deserialize a serialized parameter value
        Object ret = null;
        if (value != null) {
            try (ObjectInputStream deserialise = new ObjectInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(value))) {

                // to remap TemplateParameter class
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (desc.getName().equals("com.modeliosoft.documentpublisher.api.template.TemplateParameter")) {
                        return TemplateParameter.class;
                    } else {
                        return super.resolveClass(desc);
                    }
                }
            }) {
                ret = deserialise.readObject();
            } catch (IOException | IllegalArgumentException e) {
                Nodes.LOG.error(e);
            } catch (ClassNotFoundException e) {
                Nodes.LOG.error(e);
            }
        }
        return ret;
    }

    public static String encodeParameter(Object value) {// method used to serialize a parameter value
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String ret = null;
        try (ObjectOutputStream serialise = new ObjectOutputStream(out)) {
            serialise.writeObject(value);
            serialise.flush();
            serialise.close();
            byte[] res = out.toByteArray();
            ret = Base64.getMimeEncoder().encodeToString(res);
        } catch (IOException e) {
            Nodes.LOG.error(e);
        }
        return ret;
    }
}
