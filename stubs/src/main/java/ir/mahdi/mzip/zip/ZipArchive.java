// Stand-in for Mzip's ZipArchive (ir.mahdi.mzip, served only by JitPack, not here), handing on to
// zip4j. zip keeps the folder itself as the archive's top entry; a non-empty password encrypts
// (AES) or decrypts. Like the original, both swallow their errors.
package ir.mahdi.mzip.zip;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;

public class ZipArchive {

    public static void zip(String targetPath, String destinationFilePath, String password) {
        try {
            ZipParameters parameters = new ZipParameters();
            ZipFile zipFile = new ZipFile(destinationFilePath);
            if (password != null && password.length() > 0) {
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(EncryptionMethod.AES);
                zipFile.setPassword(password.toCharArray());
            }
            File target = new File(targetPath);
            if (target.isDirectory()) {
                zipFile.addFolder(target, parameters);
            } else {
                zipFile.addFile(target, parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unzip(String targetZipFilePath, String destinationFolderPath, String password) {
        try {
            ZipFile zipFile = new ZipFile(targetZipFilePath);
            if (zipFile.isEncrypted() && password != null) {
                zipFile.setPassword(password.toCharArray());
            }
            zipFile.extractAll(destinationFolderPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
