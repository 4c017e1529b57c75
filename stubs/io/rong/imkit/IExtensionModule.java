/* Stand-in for RongCloud IMKit (io.rong.imkit): the kit over the message hub in io/rong/imlib/RongIMClient.java. */
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/** A set of buttons (plugins) of the chat input bar. */
public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
