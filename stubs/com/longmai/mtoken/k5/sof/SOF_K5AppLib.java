/* Stand-in (K5 key, see SOF_K5DeviceLib): a logged-in key's application; never made here, as no key is found. */
package com.longmai.mtoken.k5.sof;

import java.util.List;

public interface SOF_K5AppLib {
    int SOF_Login(String password, int[] tryCount);

    int SOF_EnumContainers(List<String> containers);

    int SOF_GetContainerInfo(String container, int[] type, int[] signKeyLength, int[] exchangeKeyLength,
            int[] signCertFlag, int[] exchangeCertFlag);

    int SOF_SignData(String container, int signFlag, int hashAlgorithm, byte[] hash, int hashLength,
            byte[] signature, int[] signatureLength);

    int SOF_ExportUserCert(String container, int signFlag, byte[] cert, int[] certLength);
}
