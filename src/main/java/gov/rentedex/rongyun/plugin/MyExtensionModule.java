/*
 * Supplies the plugin buttons for the chat input bar. Each call builds fresh CameraPlugin,
 * ImagePlugin, LocationPlugin and FilePlugin instances and returns them in the order image,
 * camera, location, file. The conversation type is ignored, so every conversation gets the same
 * four plugins, and the parent module's list is not consulted.
 */
package gov.rentedex.rongyun.plugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = new ArrayList<>();

        CameraPlugin cameraPlugin = new CameraPlugin();
        ImagePlugin  imagePlugin=new ImagePlugin();
        LocationPlugin locationPlugin = new LocationPlugin();
        FilePlugin filePlugin=new FilePlugin();

        // The order of these adds sets the list order, which differs from the order of creation
        // above.
        pluginModules.add(imagePlugin);
        pluginModules.add(cameraPlugin);
        pluginModules.add(locationPlugin);
        pluginModules.add(filePlugin);
        return pluginModules;
    }
}
