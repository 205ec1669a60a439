package com.mirarel.hello_geojit.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.UI.ActivityEsign;
import com.mirarel.hello_geojit.Util.DCOB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Dialog fragment that renders every page of a PDF file as a {@link Bitmap}
 * inside an {@link ImageView}, using a {@link android.graphics.pdf.PdfRenderer}.
 */
public class PdfRendererBasicFragment extends DialogFragment
        implements View.OnClickListener{


    /**
     * Key string for saving the state of current page index.
     */
    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";
    private File filePath;
    private Context context;
    private static final String FILENAME = "eSign.pdf";
    /**
     * File descriptor of the PDF.
     */
    private ParcelFileDescriptor mFileDescriptor;

    /**
     * {@link PdfRenderer} to render the PDF.
     */
    private PdfRenderer mPdfRenderer;

    /**
     * Page that is currently shown on the screen.
     */
    private PdfRenderer.Page mCurrentPage;

    private String pageFlag="";
    private TextView btnContinue,btnView;
    private LinearLayout pdffragment,pdfContainer;
    private ImageView imvClose;
    private int mPageIndex;
    private DCOB dcob;

    /**
     * Used when the system rebuilds the dialog, which then closes in onViewCreated.
     */
    public PdfRendererBasicFragment() {
    }

    /**
     * The flag "esign" (case-insensitive) shows the Continue button. filePath is both the file
     * shown and where the bundled copy is written if it is missing.
     */
    public PdfRendererBasicFragment(Context context, File filePath,String flag) {
        this.filePath = filePath;
        this.context = context;
        pageFlag=flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        dcob.resume(getActivity());
        dcob.changeWindowColor(getActivity().getWindow(), getResources().getColor(R.color.windowElements),getResources().getColor(R.color.windowElements));
    }

    @Override
    public void onStop() {
        super.onStop();
        dcob.stop(getActivity());
        dcob.changeWindowColor(getActivity().getWindow(),getResources().getColor(R.color.Layer0),getResources().getColor(R.color.Layer0));
        // The renderer and the drawn pages go here; onStart opens and draws them again.
        try {
            closeRenderer();
        } catch (IOException e) {
        }
        pdfContainer.removeAllViews();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FragmentStyle);
        dcob=DCOB.getInstance();
        // Rebuilt by the system (e.g. after a rotation) without the file: closes before it starts.
        if (filePath == null) {
            dismissAllowingStateLoss();
            return;
        }
        pdffragment=(LinearLayout)view.findViewById(R.id.pdfFragment);
        pdfContainer=(LinearLayout)view.findViewById(R.id.llpdfContainer);
        btnContinue=(TextView)view.findViewById(R.id.btnContinueEsign);
        btnView=(TextView)view.findViewById(R.id.btnViewPdfEsign);
        imvClose=(ImageView)view.findViewById(R.id.imvPdfClose);
        mPageIndex = 0;
        // If there is a savedInstanceState (screen orientations, etc.), we restore the page index.
        if (null != savedInstanceState) {
            mPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX, 0);
        }

        if(pageFlag.equalsIgnoreCase("esign")){
            btnContinue.setVisibility(View.VISIBLE);
        }

        btnView.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        imvClose.setOnClickListener(this);
        pdffragment.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnContinueEsign) {

                try {
                    // The dialog is removed first, then callSp is called on the host. This works
                    // only when the host is ActivityEsign, and otherwise the exception is caught.
                    getActivity().getSupportFragmentManager().beginTransaction().remove(PdfRendererBasicFragment.this).commit();

                    ((ActivityEsign)getActivity()).callSp();
                }catch (Exception E){

                }

        } else if (id == R.id.btnViewPdfEsign) {
try {
    openPdfFile(filePath,view);
}catch (Exception e){
    dcob.showSnackBar(view,"Failed :"+e,"Cancel");
}
        } else if (id == R.id.pdfFragment || id == R.id.imvPdfClose) {
                // Tapping the outer layout or the close icon removes the dialog.
                getActivity().getSupportFragmentManager().beginTransaction().remove(PdfRendererBasicFragment.this).commit();
        }
    }

public void openPdfFile(File file, View view){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

                // No MIME type is set here. FileProvider reports it from the file extension, and
                // the read grant lets the viewer open the file.
                intent.setData(contentUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            else
            {
                // On older versions the file's file:// URI is passed with an explicit PDF type and
                // wrapped in a chooser.
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                intent = Intent.createChooser(intent, "Open File");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            startActivity(intent);
        }catch (Exception e)
        {
            // Any failure to start a viewer, including no app that handles PDF, ends up here.
            Log.d("TAG", "error intent");
            dcob.showSnackBar(view,"No application is available for opening pdf file","Cancel");
        }

}
    @Override
    public void onStart() {
        super.onStart();
        try {
            // Runs on every start. An IOException only shows a toast.
            openRenderer(getActivity());
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Error : " +e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The index is saved only while a page is open, between onStart and onStop. Because all
        // pages render in order, it is the last page.
        if (null != mCurrentPage) {
            outState.putInt(STATE_CURRENT_PAGE_INDEX, mCurrentPage.getIndex());
        }
        super.onSaveInstanceState(outState);
    }





    /**
     * Sets up a {@link PdfRenderer} and related resources.
     */
    private void openRenderer(Context context) throws IOException {
        // If the file is missing, copy the bundled PDF from the assets into its place.
        if(!filePath.exists()){
            Toast.makeText(context, filePath.getAbsolutePath()+": not Exist", Toast.LENGTH_SHORT).show();
            // Copies in 2160-byte chunks and writes only the len bytes read. A 5000-byte file goes
            // out as 2160, 2160 and 680 bytes.
            InputStream isMyEsign=context.getAssets().open(FILENAME);
            FileOutputStream fos=new FileOutputStream(filePath);
            byte[] buffer=new byte[2160];
            int len;
            while ((len=isMyEsign.read(buffer))!=-1){
                fos.write(buffer,0,len);
            }

                isMyEsign.close();
                fos.close();

        }
        // The descriptor is opened only after the copy, so the file exists by this point.
        // PdfRenderer needs a seekable descriptor such as this one.
        mFileDescriptor = ParcelFileDescriptor.open(filePath, ParcelFileDescriptor.MODE_READ_ONLY);
        // This is the PdfRenderer we use to render the PDF.
        if (mFileDescriptor != null) {
            mPdfRenderer = new PdfRenderer(mFileDescriptor);


            // Every page is rendered at once as a full ARGB_8888 bitmap, 4 bytes per pixel. A 595
            // x 842 page takes about 2 MB, and memory grows with the page count.
            for(int i=0;i<mPdfRenderer.getPageCount();i++){
                showPage(i);
            }
        }
    }

    /**
     * Closes the {@link PdfRenderer} and related resources.
     *
     * @throws IOException When the PDF file cannot be closed.
     */
    private void closeRenderer() throws IOException {
        // PdfRenderer allows only one open page, and pages must be closed before the renderer.
        // Each is cleared once closed; one that failed to open is null and skipped.
        if (null != mCurrentPage) {
            mCurrentPage.close();
            mCurrentPage = null;
        }
        if (null != mPdfRenderer) {
            mPdfRenderer.close();
            mPdfRenderer = null;
        }
        if (null != mFileDescriptor) {
            mFileDescriptor.close();
            mFileDescriptor = null;
        }
    }



    /**
     * Renders the specified page of the PDF and appends it to the page container.
     *
     * @param index The page index.
     */
    private void showPage(int index) {
        try {
            if (mPdfRenderer.getPageCount() < index) {
                return;
            }
            // Close the current page before opening another one.
            if (null != mCurrentPage) {
                mCurrentPage.close();
            }
            // Use `openPage` to open a specific page in PDF.
            mCurrentPage = mPdfRenderer.openPage(index);
            // Important: the destination bitmap must be ARGB (not RGB).
            Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);
            // Here, we render the page onto the Bitmap.
            // To render a portion of the page, use the second and third parameter. Pass nulls to get the default result.
            // Pass either RENDER_MODE_FOR_DISPLAY or RENDER_MODE_FOR_PRINT for the last parameter.
            mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

            // Display the page
            ImageView image = new ImageView(getContext());
            // Each page gets its own ImageView, stacked in page order.
            image.setImageBitmap(bitmap);
            pdfContainer.addView(image);
        }catch (Exception e){

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        dcob.pause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dcob.destroy(getActivity());
    }
}
