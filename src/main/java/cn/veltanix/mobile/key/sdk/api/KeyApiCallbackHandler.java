/*
 * Continues KeyApi flows when the local key service reports back. After a successful key
 * operation, onKeyResult exports the key, generates key data, sign-init bytes and a temporary key,
 * and calls owner.requestCommonActivation for op types 101, 111, 112 and 113. onVerifyResult
 * derives a key from the scanned QR fields and the verify output and encrypts signValueR with it.
 * It then routes by qrContentRes.type to a user sign request, a change-QR payload, a
 * re-activation, a company sign request or a password dialog. Failures are mapped to SDK codes and
 * sent to dispatchResult, onModifyResult or onGenChangeImgResult. owner.signInitBytes is shared:
 * written by the activation paths and read by computeSignKey.
 */
package cn.veltanix.mobile.key.sdk.api;

import cn.selvarel.core.CryptoService;
import cn.veltanix.mobile.key.api.listener.KeyApiListener;
import cn.veltanix.mobile.key.sdk.httpEntity.ChangeQRCodeContent;
import cn.veltanix.mobile.key.sdk.httpEntity.CompanySignReq;
import cn.veltanix.mobile.key.sdk.httpEntity.UserVerifySignReq;
import cn.veltanix.mobile.key.sdk.qrcode.QRCodeEncoder;
import cn.veltanix.mobile.key.sdk.util.ByteArrayChecker;
import cn.veltanix.mobile.key.sdk.util.DeviceInfoEncoder;
import cn.veltanix.mobile.key.sdk.util.ImageUtils;
import cn.veltanix.mobile.key.utils.CipherUtils2;
import cn.veltanix.mobile.key.utils.CodecUtils;
import cn.veltanix.mobile.key.utils.HashUtils;

import org.json.JSONException;

/**
 * KeyApiListener 回调Handler
 */
class KeyApiCallbackHandler implements KeyApiListener {

    /**
     * The KeyApi whose fields drive every branch; the handler reads opType, keyName, keyId,
     * qrContentRes, changeQrContent, storage and configs from it and writes signInitBytes back.
     */
    final KeyApi owner;

    KeyApiCallbackHandler(KeyApi keyApi) {
        this.owner = keyApi;
    }

    /**
     * Data and int results are ignored; nothing is dispatched for them.
     */
    @Override
    public void onDataResult(int resultCode, byte[] data) {

    }

    @Override
    public void onIntResult(int resultCode) {

    }

    @Override
    public void onKeyResult(int resultCode) {
        // Non-zero codes skip all key work and go to the mapping in the else branch.
        if (resultCode == 0) {
            // The exported key is encoded and later sent to requestCommonActivation as keyNameStr.
            byte[] keyName = owner.keyService.exportKey(owner.keyName);
            String keyNameStr = CodecUtils.encode(keyName);

            try {
                final CryptoService CryptoService = cn.selvarel.core.CryptoService.getInstance();
                byte[] keyData = CryptoService.generateKeyData();
                // Empty key data stops the flow with 160129 before anything is sent.
                if (ByteArrayChecker.isEmpty(keyData)) {
                    owner.dispatchResult(owner.opType, 160129, null, null, null);
                } else {
                    // The first slice stays raw and goes to requestCommonActivation as bytes; the
                    // slice from offset 32 is passed on only in encoded form as da2String.
                    byte[] da1data = CryptoService.subBytes(keyData, 0, 32);
                    //截取后32字节,DA2
                    String da2String = CodecUtils.encode(CryptoService.subBytes(keyData, 32, 64));
                    // Only op types 101, 111, 112 and 113 continue to activation; any other op
                    // type gets 160108.
                    if (owner.opType == 101
                            || owner.opType == 112
                            || owner.opType == 113
                            || owner.opType == 111) {
                        // Stored on the owner rather than in a local because onVerifyResult later
                        // passes owner.signInitBytes to computeSignKey. An empty value ends the
                        // flow with 160129, as does an empty temporary key below.
                        owner.signInitBytes = CryptoService.generateSignInit();
                        if (ByteArrayChecker.isEmpty(owner.signInitBytes)) {
                            owner.dispatchResult(owner.opType, 160129, null, null, null);
                            return;
                        }

                        byte[] IKTemp = CryptoService.deriveTempKey(owner.signInitBytes);
                        if (ByteArrayChecker.isEmpty(IKTemp)) {
                            owner.dispatchResult(owner.opType, 160129, null, null, null);
                            return;
                        }

                        //按操作类型取event相关字段
                        String eventId = "";
                        String signValue = "";
                        int type = 0;
                        if (owner.opType == 112
                                || owner.opType == 113) {
                            eventId = owner.qrContentRes.eventId;
                            type = owner.qrContentRes.type;
                        } else if (owner.opType == 111) {
                            eventId = owner.changeQrContent.eventId;
                            signValue = owner.changeQrContent.signValue;
                        }
                        String IKTempString = CodecUtils.encode(IKTemp);
                        owner.requestCommonActivation(da2String, IKTempString, eventId, signValue, type, keyNameStr, da1data, owner.activationCode, owner.signInitBytes);

                    } else {
                        owner.dispatchResult(owner.opType, 160108, null, null, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                owner.dispatchResult(owner.opType, 160102, null, null, null);
            }

        } else {
            // Mapping: 135004 to 160109, 135006 to 160107, 135007 to 160101, 135701 to 160226. Any
            // other non-zero code, for example 135005, is dispatched unchanged.
            if (resultCode == 135004) {
                resultCode = 160109;

            } else if (resultCode == 135006) {
                resultCode = 160107;

            } else if (resultCode == 135007) {
                resultCode = 160101;

            } else if (resultCode == 135701) {
                resultCode = 160226;
            }
            owner.dispatchResult(owner.opType, resultCode, null, null, null);
        }
    }

    @Override
    public void onModifyFailed(int resultCode) {
        if (resultCode == 135004) {
            resultCode = 160109;

        } else if (resultCode == 135006) {
            resultCode = 160107;

        } else if (resultCode == 135007) {
            resultCode = 160101;

        } else if (resultCode == 135701) {
            resultCode = 160226;
        }

        owner.resultListener.onModifyResult(resultCode);
    }

    @Override
    public void onVerifyResult(int resultCode, byte[] result) {
        if (resultCode == 0) {
            UserVerifySignReq req = new UserVerifySignReq();
            // A successful verify with null output still fails, with 160223.
            if (result == null) {
                owner.dispatchResult(owner.opType, 160223, null, null, null);
            } else {
                try {
                    // Computed from three decoded qrContentRes fields, the verify output and
                    // owner.signInitBytes. Its value therefore depends on whatever sign-init bytes
                    // an earlier activation path left on the owner.
                    byte[] ik = CryptoService.getInstance().computeSignKey(
                            CodecUtils.decode(owner.qrContentRes.userSign21),
                            CodecUtils.decode(owner.qrContentRes.userSign22),
                            CodecUtils.decode(owner.qrContentRes.signValueR),
                            result, owner.signInitBytes);
                    req.keyId = owner.keyId;
                    req.eventId = owner.qrContentRes.eventId;

                    // The encoded signValueC becomes the signValue in every branch below: in req,
                    // in the change-QR content and in the type 9 activation.
                    byte[] signValueC = CipherUtils2.encrypt(CodecUtils.decode(owner.qrContentRes.signValueR), ik);

                    req.signValue = CodecUtils.encode(signValueC);
                    // For these types req is sent after its sign field is computed over the JSON
                    // of req. keyId, eventId and signValue are set first so the signature covers
                    // them. Type 6 below sets signImg before signing for the same reason.
                    if (owner.qrContentRes.type == 2
                            || owner.qrContentRes.type == 3
                            || owner.qrContentRes.type == 4
                            || owner.qrContentRes.type == 10
                            || owner.qrContentRes.type == 5
                            || owner.qrContentRes.type == 8
                            || owner.qrContentRes.type == 11) {
                        req.sign = HashUtils.sign(DeviceInfoEncoder.toJson(req));
                        KeyApi.requestUserSign(owner, req);
                    } else if (owner.qrContentRes.type == 7) {

                        try {
                            // Type 7 builds a new QR payload instead of calling the server. The
                            // content carries the current time in milliseconds, and its JSON is
                            // encrypted with HashUtils.encrypt using the stored
                            // "STORE_KEY_SCAN_SECRET" value as key bytes.
                            ChangeQRCodeContent content = new ChangeQRCodeContent();
                            content.eventId = owner.qrContentRes.eventId;
                            content.keyId = owner.keyId;
                            content.generateTime = System.currentTimeMillis();
                            content.signValue = CodecUtils.encode(signValueC);
                            byte[] signChangContent = HashUtils.encrypt(DeviceInfoEncoder.toJson(content).getBytes(), owner.storage.get("STORE_KEY_SCAN_SECRET").getBytes());
                            byte[] newQRByteArray;
                            // With no configs, or with isReturnChangeImg() true, the payload is a
                            // 500x500 QR code rendered to PNG bytes. With it false, the bytes of
                            // the encoded text are returned instead.
                            if (owner.configs == null) {
                                newQRByteArray = ImageUtils.toPngBytes(QRCodeEncoder.encodeToBitmap(CodecUtils.encode(signChangContent), 500, 500));
                            }else {
                                boolean returnChangeImg = owner.configs.isReturnChangeImg();
                                if(!returnChangeImg){
                                    newQRByteArray = CodecUtils.encode(signChangContent).getBytes();
                                }else {
                                    newQRByteArray = ImageUtils.toPngBytes(QRCodeEncoder.encodeToBitmap(CodecUtils.encode(signChangContent), 500, 500));
                                }
                            }
                            // This branch reports to onGenChangeImgResult, not dispatchResult;
                            // both catches report 160102 with null data.
                            owner.resultListener.onGenChangeImgResult(0, newQRByteArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            owner.resultListener.onGenChangeImgResult(160102, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            owner.resultListener.onGenChangeImgResult(160102, null);
                        }

                    } else if (owner.qrContentRes.type == 9) {

                        byte[] keyName = owner.keyService.exportKey(owner.keyName);
                        String keyNameStr = CodecUtils.encode(keyName);

                        try {
                            final CryptoService CryptoService = cn.selvarel.core.CryptoService.getInstance();
                            byte[] keyData = CryptoService.generateKeyData();
                            byte[] da1data = CryptoService.subBytes(keyData, 0, 32);
                            //截取后32字节,DA2
                            String da2String = CodecUtils.encode(CryptoService.subBytes(keyData, 32, 64));
                            owner.signInitBytes = CryptoService.generateSignInit();
                            if (ByteArrayChecker.isEmpty(owner.signInitBytes)) {
                                owner.dispatchResult(owner.opType, 160129, null, null, null);
                                return;
                            }

                            byte[] IKTemp = CryptoService.deriveTempKey(owner.signInitBytes);
                            if (ByteArrayChecker.isEmpty(IKTemp)) {
                                owner.dispatchResult(owner.opType, 160129, null, null, null);
                                return;
                            }

                            String IKTempString = CodecUtils.encode(IKTemp);
                            owner.requestCommonActivation(da2String, IKTempString, owner.qrContentRes.eventId, CodecUtils.encode(signValueC), owner.qrContentRes.type, keyNameStr, da1data, "", owner.signInitBytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                            owner.dispatchResult(owner.opType, 160102, null, null, null);
                        }
                    } else if (owner.qrContentRes.type == 6) {
                        req.signImg = owner.signImg;
                        req.sign = HashUtils.sign(DeviceInfoEncoder.toJson(req));
                        KeyApi.requestUserSign(owner, req);
                    } else if (owner.qrContentRes.type == 21) {
                        CompanySignReq signReq = new CompanySignReq();
                        signReq.keyId = req.keyId;
                        signReq.eventId = req.eventId;
                        signReq.signValue = req.signValue;
                        KeyApi.requestCompanySign(owner, signReq);
                    } else if (owner.qrContentRes.type == 22
                            || owner.qrContentRes.type == 23
                            || owner.qrContentRes.type == 24
                            || owner.qrContentRes.type == 25) {
                        CompanySignReq signReq = new CompanySignReq();
                        signReq.keyId = req.keyId;
                        signReq.eventId = req.eventId;
                        signReq.signValue = req.signValue;
                        KeyApi.showPasswordDialog(owner, signReq);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    owner.dispatchResult(owner.opType, 160102, null, null, null);
                }
            }

        } else {
            // Same mapping as in onKeyResult, reported through dispatchResult.
            if (resultCode == 135004) {
                resultCode = 160109;
            } else if (resultCode == 135006) {
                resultCode = 160107;
            } else if (resultCode == 135007) {
                resultCode = 160101;
            } else if (resultCode == 135701) {
                resultCode = 160226;
            }
            owner.dispatchResult(owner.opType, resultCode, null, null, null);
        }
    }

}
