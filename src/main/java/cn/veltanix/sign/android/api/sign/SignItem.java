/*
 * Holds the data for one signature field: its index and sign type identify it to SignController,
 * and the other fields make up its JSON form. Only fields marked @Expose go into the output when
 * Gson filters on that annotation, so signIndex and trackData stay local. Identification and
 * evidence go into the Snapshot, which is recreated if it is null. setImage stores PNG bytes as
 * Base64 and keeps Format at image/png.
 */
package cn.veltanix.sign.android.api.sign;

import android.util.Base64;

import cn.veltanix.sign.android.api.domain.EvidenceType;
import cn.veltanix.sign.android.api.sign.bean.signature.Snapshot;
import com.google.gson.annotations.Expose;

/**
 * 签名域项类，表示签名中的一个配置对象。
 */
public class SignItem {
	/**
	 * 签名索引。
	 */
	private int signIndex = 0;

	/**
	 * 签名类型。
	 */
	@Expose
	private int SignType;

	/**
	 * 规则。
	 */
	@Expose
	private SignRule SignRule;

	/**
	 * 签名人。
	 */
	@Expose
	private Signer Signer;

	/**
	 * 证书OID。
	 */
	@Expose
	private String CertOID = "";

	/**
	 * 快照。<br>
	 * 包含身份信息和证据信息。
	 */
	@Expose
	private Snapshot Snapshot = new Snapshot();

	/**
	 * 签名图片。
	 */
	@Expose
	private String Image = "";

	/**
	 * 签名图片格式。
	 */
	@Expose
	private String Format = "image/png";

	/**
	 * 指纹。
	 */
	@Expose
	private String FPImage = "";

	/**
	 * 指纹格式。
	 */
	@Expose
	private String FPFormat = "";

	/**
	 * 涂抹痕迹等数据
	 */
	private String trackData = null;

	/**
	 * Has the same value as Format's default, so setImage leaves the format unchanged.
	 */
	private final String IMAGE_FORMAT_PNG = "image/png";

	// Setter
	private void setSnapshot(Snapshot snapShot) {
		this.Snapshot = snapShot;
	}

	private void setCertOid(String certOID) {
		CertOID = certOID;
	}

	// ===以下为供SignController类使用的方法============================================

	/**
	 * 获取签名类型。
	 */
	protected final int getSignType() {
		return SignType;
	}

	/**
	 * 添加鉴证信息。 在Snapshot 类中
	 */
	protected final int addIdentification(int domainKey, String domainValue) {
		// 为防止Snapshot为null而进行的附加操作
		if (Snapshot == null) {
			// Recreated on demand, so identification and evidence can always be added even after
			// the snapshot was set to null.
			Snapshot = new Snapshot();
		}
		Snapshot.addIdentification(domainKey, domainValue);
		// Always 0, so submitIdentification reports success once the lookup and data checks pass.
		return 0;
	}

	/**
	 * 添加证据。 在Snapshot 类中
	 */
	protected final int addEvidence(int type, String value,
			EvidenceType evidenceType) {
		// 为防止Snapshot为null而进行的附加操作
		if (Snapshot == null) {
			Snapshot = new Snapshot();
		}
		Snapshot.addEvidence(type, value, evidenceType);
		// Always 0, as with addIdentification.
		return 0;
	}

	/**
	 * 设置签名类型。
	 */
	protected final void setSignType(int signType) {
		this.SignType = signType;
	}

	/**
	 * 设置签名规则。
	 */
	protected final void setSignRule(SignRule sr) {
		// Always replaces the rule with a new SignRule and copies in only a KW, XYZ or
		// server-config rule. Any other value, null included, leaves the new rule empty rather
		// than null.
		SignRule = new SignRule();
		if (sr instanceof SignRule.KWRule) {
			SignRule.KWRule rule = (SignRule.KWRule) sr;
			SignRule.setKWRule(rule);
		} else if (sr instanceof SignRule.XYZRule) {
			SignRule.XYZRule rule = (SignRule.XYZRule) sr;
			SignRule.setXYZRule(rule);
		} else if (sr instanceof SignRule.SeverConfigRule) {
			SignRule.SeverConfigRule rule = (SignRule.SeverConfigRule) sr;
			SignRule.setServerConfigRule(rule);
		}
	}

	/**
	 * 设置签名人。
	 */
	protected final void setSigner(Signer signer) {
		this.Signer = signer;
	}

	/**
	 * 设置涂抹痕迹
	 */
	protected final void setTrackData(String hex) {
		this.trackData = hex;
	}

	/**
	 * 设置签名图片。
	 */
	protected final void setImage(byte[] image) {
		if (null != image) {
			// A null image is ignored and keeps the previous one; otherwise the bytes are
			// Base64-encoded without line breaks.
			Image = Base64.encodeToString(image, Base64.NO_WRAP);
			Format = IMAGE_FORMAT_PNG;
		}
	}

	/**
	 * 获得签名规则。
	 */
	protected final SignRule getSignRule() {
		return SignRule;
	}

	/**
	 * 设置签名索引。
	 */
	protected final void setSignIndex(int signIndex) {
		this.signIndex = signIndex;
	}

	/**
	 * 获得签名人。
	 */
	protected final Signer getSigner() {
		return Signer;
	}

	/**
	 * 获取快照。
	 */
	protected final Snapshot getSnapshot() {
		return Snapshot;
	}

	/**
	 * 获取签名图片
	 */
	protected final String getImage() {
		return Image;
	}

	/**
	 * 获取签名索引。
	 */
	protected final int getSignIndex() {
		// Starts at 0 and is used by SignController to find items, but is not serialized.
		return signIndex;
	}

	/**
	 * 获取涂抹痕迹
	 */
	protected final String getTrackData() {
		// Null unless the callback set it during a completed session.
		return trackData;
	}
}
