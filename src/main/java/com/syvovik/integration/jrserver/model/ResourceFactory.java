/*
 * Builds the item objects for a server's resource tree and returns children in a fixed order. The
 * top level and folder contents come live from the server connection and become server items,
 * sorted folders first and then by name. A report unit's contents come from its loaded descriptor
 * and become wrappers, sorted by the type comparator. Sorting uses TreeSets, so items that a
 * comparator counts as equal appear only once.
 */
package com.syvovik.integration.jrserver.model;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import com.syvovik.integration.jrserver.JRSException;
import com.syvovik.integration.jrserver.ResourceNode;
import com.syvovik.integration.jrserver.ResourceType;
import org.eclipse.core.runtime.Assert;

/**
 * Resources factory
 *
 */
public class ResourceFactory {

    private static Comparator<ResourceItem> folderFirstComparator = new FolderFirstComparator();

    static final List<ResourceType> supportedTypes =
            Arrays.asList(new ResourceType[] { ResourceType.JRXML,
                    ResourceType.DATASOURCE, ResourceType.IMG,
                    ResourceType.INPUT_CONTROL, ResourceType.PROP,
                    ResourceType.REFERENCE });

    private static Comparator<ResourceItem> typeComparator =
            new TypeComparator();

    /**
     * Chooses the class by node type: REPORT_UNIT gives a ServerModel, FOLDER gives a FolderItem,
     * and any other type gives a DefaultServerItem.
     */
    public static ResourceItem createServerItem(JRServer server,
            ResourceNode resDesc) {
        ResourceType type = resDesc.getType();
        switch (type) {
        case REPORT_UNIT:
            return new ServerModel(server, resDesc);
        case FOLDER:
            return new FolderItem(server, resDesc);
        default:
            return new DefaultServerItem(server, resDesc);
        }
    }

    /**
     * Used for nodes inside a report unit. INPUT_CONTROL and DATASOURCE get specialised wrappers,
     * and other types get a plain ItemWrapper, all built with the given server model.
     */
    public static ResourceItem createItem(ResourceNode resource,
            ServerModel serverModel) {
        ResourceType type = resource.getType();
        switch (type) {
        case INPUT_CONTROL:
            return new InputControlItem(resource, serverModel);
        case DATASOURCE:
            return new DataSourceItem(resource, serverModel);
        default:
            return new ItemWrapper(resource, serverModel);
        }
    }

    public static ResourceItem[] loadChildren(ServerModel serverModel) {
        // The model's descriptor must be loaded before its children are read, so ensureLoaded
        // comes first.
        serverModel.ensureLoaded();
        return collectSorted(serverModel.getDescriptor(), serverModel);
    }

    /**
     * Assert.isTrue throws unless the item is an ItemWrapper. The children get the parent's owning
     * model, so nested nodes stay tied to the same report unit.
     */
    public static ResourceItem[] childrenOf(ResourceItem item) {
        Assert.isTrue(item instanceof ItemWrapper);
        ItemWrapper wrapperItem = (ItemWrapper) item;
        return collectSorted(wrapperItem.getDescriptor(),
                wrapperItem.getOwner());
    }

    public static ResourceItem[] listRoot(JRServer server) {
        // "/" is the repository root path passed to the server listing.
        return listResources(server, "/");
    }

    public static ResourceItem[] listFolderContents(ResourceItem resItem) {
        // Requires both the FOLDER type and the FolderItem class. The descriptor's qualifier is
        // the path that gets listed.
        Assert.isTrue(resItem.getResourceType() == ResourceType.FOLDER);
        Assert.isTrue(resItem instanceof FolderItem);
        FolderItem folder = (FolderItem) resItem;
        return listResources(folder.getServer(), folder.getDescriptor()
                .getQualifier());
    }

    private static ResourceItem[] collectSorted(ResourceNode contentNode,
            ServerModel serverModel) {
        Collection<ResourceItem> contents =
                new TreeSet<ResourceItem>(typeComparator);
        for (ResourceNode resourceNode : contentNode.getChildren()) {
            ResourceItem resource =
                    ResourceFactory.createItem(resourceNode, serverModel);
            contents.add(resource);
        }
        // The toArray call returns the items in the comparator's order.
        return contents.toArray(new ResourceItem[contents.size()]);
    }

    private static ResourceItem[] listResources(JRServer server, String path) {
        Collection<ResourceItem> resources =
                new TreeSet<ResourceItem>(folderFirstComparator);
        Collection<ResourceNode> contents;
        try {
            // A JRSException from opening or listing gives PlaceholderItem.EMPTY instead of
            // propagating.
            contents = server.openConnection().list(path);
        } catch (JRSException ex) {
            return PlaceholderItem.EMPTY;
        }
        for (ResourceNode resourceNode : contents) {
            resources.add(ResourceFactory.createServerItem(server, resourceNode));
        }
        return resources.toArray(new ResourceItem[resources.size()]);
    }

}
