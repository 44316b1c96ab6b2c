// Stand-in for PdfViewPager's DownloadFile (es.voghdev.pdfviewpager is not served on Maven Central).
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {
    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
