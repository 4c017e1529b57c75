/*
 * Collects evidence hashes and identity records into two lists that are serialized to JSON through
 * GsonUtil. Both add methods lock on the instance, rebuild their list if it was set to null, and
 * then ignore null input before appending.
 */
package cn.veltanix.sign.android.api.sign.bean.signature;

import cn.veltanix.sign.android.api.domain.EvidenceType;
import cn.veltanix.sign.android.api.sign.gson.GsonUtil;
import cn.veltanix.sign.android.api.sign.gson.ISerializableObj;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Iterator;

public class Snapshot implements ISerializableObj {
	@Expose public ArrayList<Behavior> Behavior = new ArrayList<Behavior>();
	@Expose public ArrayList<IDAuth> IDAuth = new ArrayList<IDAuth>();;
	@Expose public String Script = "";;
	@Expose public String PlainHash = "";  

    /**
     * Sets CredLevel to 1 and maps the evidence kind to a numeric code: photo 1, audio 2, video 3,
     * handwriting 4, message 5, other 100, and any other kind falls back to 1. It changes the
     * given object and returns that same object.
     */
    private static Behavior applyEvidenceType(Behavior b, EvidenceType type) {
        b.CredLevel = 1;
        
        switch (type) {
            case TYPE_PHOTO: // 图片
                b.type = 1;
                break;

            case TYPE_AUDIO: // 音频
                b.type = 2;
                break;

            case TYPE_VIDEO: // 视频
                b.type = 3;
                break;

            case TYPE_HANDWRITE: // 手写签名
                b.type = 4;
                break;

            case TYPE_MESSAGE: // 验证短信
                b.type = 5;
                break;

            case TYPE_OTHER:
                b.type = 100;
                break;

            default:
                b.type = 1;
                break;
        }
        return b;
    }

	public void addEvidence(int index, String Hash, EvidenceType type) {
		synchronized (this) {

			// The list fields are public and can be set to null from outside, so the list is
			// rebuilt before use, even when Hash turns out to be null.
			if (Behavior == null) {
				Behavior = new ArrayList<Behavior>();
			}

			if (Hash == null) {
				return;
			}

			// 首先判断是否有这个mIndex存在;
			if (Behavior.size() != 0) {
				Iterator<Behavior> iterator = Behavior.iterator();
				while (iterator.hasNext()) {
					Behavior evidence = iterator.next();
					// An existing entry is refilled only when both it and the requested index are
					// -2, and the first match wins. For example, index 3 never matches, so a new
					// entry is always appended.
					if (evidence.index == -2 && evidence.index == index) { // 如果此mIndex存在,说明是要填充hash;
                        evidence.index = -2;
                        evidence.HashValue = Hash;
                        applyEvidenceType(evidence, type);
                        return;
					}
				}
			}
            Behavior evidence = new Behavior();
			// 如果此mIndex没有,则是需要添加mIndex;
			evidence.index = index;
			evidence.HashValue = Hash;
            evidence = applyEvidenceType(evidence, type);

			Behavior.add(evidence);
		}
	}

	public void addIdentification(int IdType, String content) {
		synchronized (this) {

			if (IDAuth == null) {
				IDAuth = new ArrayList<IDAuth>();
			}

			// A null content adds nothing. Duplicates are not checked, so repeated calls append
			// repeated entries.
			if (content == null) {
				return;
			}
			IDAuth identification = new IDAuth();
			identification.type = IdType;
			identification.descript = content;

			IDAuth.add(identification);
		}
	}

	@Override
	public void parseJsonStr(String json) {
	}

	@Override
	public String getJsonStr() {
		// Serializes using the runtime class of this object.
		return GsonUtil.getInstance().getJsonStr(this, this.getClass());
	}
}
