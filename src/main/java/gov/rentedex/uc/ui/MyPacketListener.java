/*
 * Handles each packet Smack delivers and fans it out. The packet is stored through MsgDataManager,
 * passed to the registered CMPPacketListener objects in the order they were added, forwarded as
 * XML to web views, and logged. A packet whose XML contains "Replaced by new connection" opens the
 * leave dialog with a localized message.
 */
package gov.rentedex.uc.ui;

import android.content.Context;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.manager.webview.listener.CMPWebviewListenerManager;
import gov.rentedex.cmp.plugins.uc.listener.CMPPacketListener;
import gov.rentedex.cmp.ui.fragment.main.manager.MsgDataManager;
import gov.rentedex.uc.AppContext;
import gov.rentedex.uc.utils.CMPLog;
import gov.rentedex.uc.utils.UCJumpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class  MyPacketListener extends Observable implements PacketListener {
	/**
	 * 添加到群的xml
	 */
	public final static String ADD_GROUP = "add_group";
	/**
	 * 从群中踢除的xml
	 */
	public final static String KITOUT_GROUP = "kitout_group";
	/**
	 * 主动退群的xml
	 */
	public final static String EXIT_GROUP = "exit_group";
	/**
	 * 解散群的xml
	 */
	public final static String DESTORY_GROUP = "destroy_group";
	private Context context;
	private AppContext app;
	// 线程池
	private ExecutorService myExecutorService;

	private volatile boolean isFirst;

	public MyPacketListener() {
	}

	public MyPacketListener(Context context, AppContext app) {
		isFirst = true;
		this.context = context;
		this.app = app;
		myExecutorService = Executors.newSingleThreadExecutor();
	}

	@Override
	public void processPacket(final Packet packet) {
		// Storage comes before any listener or web view sees the packet.
		MsgDataManager.addUcMeaage(packet);
		if(cmpPacketListeners != null){
			// Listeners run synchronously on Smack's delivery thread, so a listener that throws
			// stops the rest of the listeners and the web-view forwarding.
			for (CMPPacketListener cmpPacketListner : cmpPacketListeners) {
				cmpPacketListner.processPacket(packet);
			}
		}
		//新消息透传
		if(packet != null)
			CMPWebviewListenerManager.run("gov.rentedex.m3.uc.didReciveLatestMess",packet.toXML());
		
		String packetId = packet.getPacketID();
		CMPLog.i("im", "testReceivMessage=" + packet.toXML() + ",packetId=" + packetId);
		// This is a plain substring test on the whole XML, so the phrase anywhere in the packet,
		// including a message body, opens the dialog.
		if(packet.toXML().contains("Replaced by new connection")){
			UCJumpUtils.getInstance().popupLeaveDialog(context,context.getString(R.string.uc_error_replace_new_connection));
		}
	}

	/**
	 * 移除指定UC消息监听器
	 */
	public void removeCmpPacketListener(CMPPacketListener cmpPacketListner) {
		if (cmpPacketListeners != null) {
			cmpPacketListeners.remove(cmpPacketListner);
		}
	}

	/**
	 * 添加UC消息监听器
	 */
	public void addCmpPacketListener(CMPPacketListener cmpPacketListner) {
		// The list is created on the first add. A listener added twice is stored twice and called
		// twice per packet, and remove drops only one copy.
		if (cmpPacketListeners == null) {
			cmpPacketListeners = new ArrayList<CMPPacketListener>();
		}
		cmpPacketListeners.add(cmpPacketListner);
	}

	private List<CMPPacketListener> cmpPacketListeners;
	}
