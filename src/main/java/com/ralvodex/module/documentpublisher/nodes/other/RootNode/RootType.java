package com.ralvodex.module.documentpublisher.nodes.other.RootNode;

import com.ralvodex.module.documentpublisher.nodes.ITemplateNodeSelectionManager;
import com.ralvodex.module.documentpublisher.nodes.gui.NodesImageManager;
import com.ralvodex.module.documentpublisher.nodes.i18n.I18nMessageService;
import com.ralvodex.module.documentpublisher.nodes.i18n.Nodes;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNodeGUI;
import com.ralvodex.module.documentpublisher.nodes.model.DefaultNodeType;
import com.ralvodex.module.documentpublisher.nodes.model.INodeBehavior;
import com.ralvodex.module.documentpublisher.nodes.model.NodeInstance;
import com.ralvodex.module.documentpublisher.nodes.template.context.TemplateParameter;
import com.ralvodex.module.documentpublisher.nodes.utils.NewEditorImageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * Describes a root node. The root node references two documents (base and target). The target document will be the
 * product of the generation.
 * 
 */
public class RootType extends DefaultNodeType {
    
    private final String NAME = I18nMessageService.getString("node.Root.Name");

    private final String LABEL = I18nMessageService.getString("node.Root.Label");

    public RootType() {
        super();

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
        setDefaultParameter(RootParameterDefinition.TEMPLATEPARAMETERS, parameters);
        setDefaultParameter(RootParameterDefinition.BASEFILE, "");
        setDefaultParameter(RootParameterDefinition.CREATION_DATE, Calendar.getInstance().getTime().toString());
        setDefaultParameter(RootParameterDefinition.DESCRIPTION, "");
        setDefaultParameter(RootParameterDefinition.MODIFICATION_DATE, Calendar.getInstance().getTime().toString());
        setDefaultParameter(RootParameterDefinition.RELEASE_NOTES, "");
        setDefaultParameter(RootParameterDefinition.TARGET_FILE, "");
        setDefaultParameter(RootParameterDefinition.VERSION, "");
    }

    @Override
    public DefaultNodeGUI getNodeGUI(NodeInstance instance, ITemplateNodeSelectionManager manager, Composite parent, int style) {
        return new RootGUI(instance, manager, parent, style);
    }

    @Override
    public INodeBehavior getNodeBehavior() {
        return new RootBehavior(context);
    }

    @Override
    public boolean isRoot() {
        return true;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

    @Override
    public Object decodeParameter(String key, String value) {// method used to deserialize a serialized parameter value
        Object ret = null;
        if (value != null) {
            try (ObjectInputStream deserialise = new ObjectInputStream(new ByteArrayInputStream(new BASE64Decoder().decodeBuffer(value))) {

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
            } catch (IOException e) {
                Nodes.LOG.error(e);
            } catch (ClassNotFoundException e) {
                Nodes.LOG.error(e);
            }
        }
        return ret;
    }

    @Override
    public String encodeParameter(String key, Object value) {// method used to serialize a parameter value
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String ret = null;
        try (ObjectOutputStream serialise = new ObjectOutputStream(out)) {
            serialise.writeObject(value);
            serialise.flush();
            serialise.close();
            byte[] res = out.toByteArray();
            ret = new BASE64Encoder().encode(res);
        } catch (IOException e) {
            Nodes.LOG.error(e);
        }
        return ret;
    }

    @Override
    public String getLabel() {
        return LABEL;
    }

    @Override
    public String getDefaultName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Image getIcon() {
        return NodesImageManager.getInstance().getIcon(NewEditorImageManager.TemplateNodeIcon.RootNode);
    }

    @Override
    public boolean isValid(NodeInstance nodeInstance) {
        for (NodeInstance child : nodeInstance.getNewChildren()) {
            if (!child.isValid()) {
                return false;
            }
        }
        return true;
    }
}
