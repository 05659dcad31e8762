/*
 * Exposes reading actions to web pages as a feature plugin and opens local books in a matching
 * reader. execute maps an action name to one of three jobs: opening the open-class screen, opening
 * the PrisaRex screen with a name, or looking up a downloaded file by id and passing its path to
 * initBook. initBook binds the shared book collection once, registers this object for page-change
 * reports from the PDF viewer and TopView, and starts MuPDF for PDFs or FBReader otherwise.
 * changePage then calls back into the stored webview when the last page is reached.
 */
package com.book.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.application.AppApplication;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.database.AppDBManager;
import com.download.DownloadInit;
import com.download.entity.DownloadEntity;
import com.download.utils.DownloadUtil;
import com.lanrenix.activity.OpenClassActivity;
import com.prisarex.activity.PrisaRex;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Book;
import org.newfunction.TopView;
import org.newfunction.changepage.ChangePage;
import org.xutils.x;

public class BookJS implements IFeature, ChangePage {
    /**
     * Shared by all instances; it stays null until whichever of bookInit or initBook runs first
     * creates and binds it, and it is never created twice.
     */
    public static BookCollectionShadow bs;

    public BookJS() {
    }

    public void dispose(String appId) {
    }

    public void init(AbsMgr mgr, String name) {
    }

    public String execute(IWebview pWebview, String Action, String[] params) {
        int action = -1;
        // Each case matches the hash first and then confirms with equals, so another string with
        // the same hash keeps action at -1; unknown actions return null before params is read.
        switch(Action.hashCode()) {
            case -1894502564:
                if (Action.equals("initReading")) {
                    action = 1;
                }
                break;
            case -1221173730:
                if (Action.equals("initOpenClass")) {
                    action = 0;
                }
                break;
            case -23517873:
                if (Action.equals("initBookRead")) {
                    action = 2;
                }
                break;
            default:
                break;
        }

        if (action == -1) {
            return null;
        }
        String callbackIds = params[0];

        switch(action) {
            case 0:
                Intent intent = new Intent(AppApplication.getInstance().getApplicationContext(), OpenClassActivity.class);
                intent.addFlags(268435456);
                AppApplication.getInstance().getApplicationContext().startActivity(intent);
                return null;
            case 1:
                // params[1] is handed to the PrisaRex screen as the "data" extra.
                String name = params[1];
                Intent intent1 = new Intent(AppApplication.getInstance().getApplicationContext(), PrisaRex.class);
                intent1.addFlags(268435456);
                intent1.putExtra("data", name);
                AppApplication.getInstance().getApplicationContext().startActivity(intent1);
                return null;
            case 2:
                // The webview is stored so that changePage, called later from a reader, can run
                // script in it.
                DownloadUtil.pWebview = pWebview;
                String fileType = params[1];
                if (fileType != null) {
                    DownloadEntity entity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), fileType);
                    if (entity != null) {
                        // indexOf > 0 requires ".pdf" after the first character: "guide.pdf" gives
                        // 5 and opens as PDF, while "notes.txt" gives -1 and opens as TXT.
                        if (entity.getDowName().indexOf(".pdf") > 0) {
                            this.initBook(pWebview.getActivity(), DownloadInit.BOOK_PTTH + "/" + entity.getDowName(), "PDF");
                        } else {
                            this.initBook(pWebview.getActivity(), DownloadInit.BOOK_PTTH + "/" + entity.getDowName(), "TXT");
                        }
                    }
                }

                return null;

            default:
                return null;
        }
    }

    /**
     * Binding the shared collection ahead of time lets a later initBook reuse it instead of
     * binding again.
     */
    public static void bookInit(Context activity) {
        if (bs == null) {
            bs = new BookCollectionShadow();
            bs.bindToService(activity, null);
        }

    }

    public void initBook(Context activity, String path, String type) {
        if (bs == null) {
            bs = new BookCollectionShadow();
            bs.bindToService(activity, null);
        }

        File file = new File(path);
        // A missing file is ignored; no reader opens and nothing is reported.
        if (file.exists()) {
            MuPDFActivity.setChangePage(this);
            TopView.setChangePage(this);
            // The book record is looked up for every type, but only the FBReader branches pass it
            // on.
            Book book = bs.getBookByFile(path);
            // Only PDF goes to MuPDF; TXT, EPUB and any other type all open in FBReader.
            if (!type.equalsIgnoreCase("TXT") && !type.equalsIgnoreCase("EPUB")) {
                if (type.equalsIgnoreCase("PDF")) {
                    Uri uri = Uri.parse(path);
                    Intent intent = new Intent(activity, MuPDFActivity.class);
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    intent.addFlags(268435456);
                    activity.startActivity(intent);
                } else {
                    FBReader.openBookActivity(activity, book, null);
                }
            } else {
                FBReader.openBookActivity(activity, book, null);
            }
        }

    }

    /**
     * Copies an asset path recursively. A path with no listed children is copied as one file in
     * 1024-byte chunks. Otherwise newPath is created as a directory and each child is copied under
     * it.
     */
    public void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            String[] fileNames = context.getAssets().list(oldPath);
            if (fileNames.length <= 0) {
                InputStream in = context.getAssets().open(oldPath);
                FileOutputStream out = new FileOutputStream(new File(newPath));
                byte[] bytes = new byte[1024];

                int byteread;
                while((byteread = in.read(bytes)) != -1) {
                    out.write(bytes, 0, byteread);
                }

                out.flush();
                in.close();
                out.close();
            } else {
                (new File(newPath)).mkdirs();

                for (String fileName : fileNames) {
                    this.copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so the caller gets no signal and the copy can
            // stop partway through a branch.
            e.printStackTrace();
        }

    }

    /**
     * Readers call this on page change; e.g. page 120 of 120 runs addCredit and page 119 of 120
     * does nothing, and nothing runs until initBookRead has stored a webview.
     */
    public void changePage(int pageNumber, int maxNumber) {
        if (pageNumber == maxNumber && DownloadUtil.pWebview != null) {
            DownloadUtil.pWebview.executeScript("javascript:addCredit()");
        }

    }
}
