/*
 * Turns an encrypted package file into a zip with a fixed AES key, extracts that zip, and verifies
 * package files against signed digests. aesDekToZip streams ciphertext through an AES decrypt
 * cipher into a zip file, and unzip expands a zip into a folder. checkSign reads SIGN.json from
 * the upgrading folder for an id and decrypts its entries with rsaDecrypt, using the embedded
 * public key. It then compares the results with local digests of Manifest.json and <id>.zip. Every
 * method catches its own exceptions and reports failure as false or null instead of throwing.
 */
package com.yy.android.webapp.offline

import android.util.Base64
import com.yy.android.library.kit.util.MD5Utils
import com.yy.android.library.kit.util.TextHandleUtils
import com.yy.android.library.kit.util.ZipUtils
import com.yy.android.webapp.util.YYWAFileHelper
import com.yy.android.webapp.util.YYWALogger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.KeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class YYOfflineDekCipher {
    companion object {
        private const val ALGORITHM_POLICY = "AES/ECB/PKCS7Padding"
        private const val ALGORITHM = "AES"
        private const val AES_PWD = "AES_KEY_16_BYTES"
        private const val RSA_PUB_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDIZULk8urcRML/xyqfUOVUfq5U5tZS+nskZs0SMtEPxJhlefrv7aqbY2xExCFKNHDwe1h/nf5aTo/kSjmjRcyQXEXXYn0mgTYUAUWOCmdX5aNnR86HXoxkqI+78nh7tiPEx8KCpxJ37IK7tmMv+kMr2LVqi43lT1BJM0fJE8F2FQIDAQAB"

        /**
         * Deletes any existing zipFile first so that an old file cannot pass the final check.
         * Returns true only when the output exists and is non-empty. Any exception, such as an I/O
         * error or bad padding, is caught, and the method returns false after both streams are
         * closed.
         */
        internal fun aesDekToZip(dekFile: File, zipFile: File): Boolean {
            var inputStream: FileInputStream? = null
            var fos: FileOutputStream? = null
            try {
                if (zipFile.exists()) {
                    zipFile.delete()
                }
                val buffer = ByteArray(4096)
                val cipher = Cipher.getInstance(ALGORITHM_POLICY)
                val secretKeySpec = SecretKeySpec(AES_PWD.toByteArray(), ALGORITHM)
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec)
                inputStream = FileInputStream(dekFile)
                fos = FileOutputStream(zipFile)
                var r: Int
                while (inputStream.read(buffer).also { r = it } != -1) {
                    // update returns only the plaintext the cipher can release so far, so a
                    // 4096-byte read may produce a shorter array or an empty one.
                    fos.write(cipher.update(buffer, 0, r))
                    fos.flush()
                }
                // doFinal emits the last buffered block with its padding removed, and it throws if
                // the padding is invalid. Without this call the tail of the zip would be missing.
                fos.write(cipher.doFinal())
                fos.flush()
                return zipFile.exists() && zipFile.length() > 0
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                }
                try {
                    fos?.close()
                } catch (e: Exception) {
                }
            }
            return false
        }

        /**
         * Creates destFolder if it is absent before extracting. Success is judged by
         * destFolder.length() being positive, not by the number of entries extracted.
         */
        internal fun unzip(zipFile: File, destFolder: File): Boolean {
            try {
                if (!destFolder.exists()) {
                    destFolder.mkdirs()
                }
                ZipUtils.upZipFile(zipFile, destFolder)
                return destFolder.exists() && destFolder.length() > 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * SIGN.json maps file names to Base64 RSA-encrypted digests. Both digests must match for
         * the check to pass. A missing entry gives an empty string from optString. rsaDecrypt then
         * returns null, the !! throws, and the catch turns that into false.
         */
        internal fun checkSign(id: String): Boolean {
            try {
                val signDir = YYWAFileHelper.webAppDekUpgradingDekFolder(id)
                val dekFile = File(signDir, id + ".zip")
                val manifestFile = File(signDir, "Manifest.json")
                val signFile = File(signDir, "SIGN.json")
                val jsonString = TextHandleUtils.readStringFromTxtFile(signFile.path)
                val signJson = JSONObject(jsonString)
                val manifestSign = signJson.optString(manifestFile.name)
                val manifestMD5Provide = rsaDecrypt(manifestSign)
                YYWALogger.i("manifestMD5Provide = $manifestMD5Provide")
                // Compares with contains rather than equality, so the decrypted text may hold the
                // local digest with other text around it.
                val manifestMD5Local = MD5Utils.fileMD5to16Lower(manifestFile.path)
                YYWALogger.i("manifestMD5Local = $manifestMD5Local")
                val zipSign = signJson.optString(dekFile.name)
                val zipMD5Provide = rsaDecrypt(zipSign)
                YYWALogger.i("zipMD5Provide = $zipMD5Provide")
                val zipMD5Local = MD5Utils.fileMD5to16Lower(dekFile.path)
                YYWALogger.i("zipMD5Local = $zipMD5Local")
                return manifestMD5Provide!!.contains(manifestMD5Local) && zipMD5Provide!!.contains(zipMD5Local)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * 用公钥解密，这里公钥是公开的 不需要保密
         */
        @Throws(Exception::class)
        private fun rsaDecrypt(encryptedData: String): String? {
            try {
                // The key is rebuilt on every call from the embedded Base64 X.509
                // SubjectPublicKeyInfo. Despite @Throws, every failure is caught here and the
                // method returns null.
                val kf = KeyFactory.getInstance("RSA")
                val keyByte: ByteArray = Base64.decode(RSA_PUB_KEY.toByteArray(), Base64.DEFAULT)
                val keySpec: KeySpec = X509EncodedKeySpec(keyByte)
                val publicKey = kf.generatePublic(keySpec) as RSAPublicKey
                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                cipher.init(Cipher.DECRYPT_MODE, publicKey)
                val plainText = cipher.doFinal(
                    Base64.decode(
                        encryptedData,
                        Base64.DEFAULT
                    )
                )
                // Decodes the plaintext bytes with the platform default charset.
                return String(plainText)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
