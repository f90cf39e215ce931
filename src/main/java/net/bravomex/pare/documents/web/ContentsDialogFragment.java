/*
 * A dialog that lists a document's pages so the user can jump to one. Its arguments carry the
 * document id and the current page index. onCreate loads the pages synchronously through
 * DocumentPagesLoader.loadDocumentWithPages, and the adapter shows one row per page, marking the
 * row whose index matches. Tapping a row hands the page to the host activity and dismisses the
 * dialog; onAttach requires the host to implement OnPageSelectedListener.
 */
package net.bravomex.pare.documents.web;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.sql.SQLException;
import java.util.List;

import net.bravomex.pare.R;
import net.bravomex.pare.app.App;
import net.bravomex.pare.documents.db.Document;
import net.bravomex.pare.documents.db.DocumentPage;

public class ContentsDialogFragment extends DialogFragment {
    /**
     * Index of the page currently shown. It is compared with each page's index to pick the
     * selected row and also used as the first scroll position.
     */
    private int pageIndex;
    /**
     * Null until onCreate loads the pages. It stays null if the app is unavailable, which gives an
     * empty list.
     */
    private List<DocumentPage> pages;
    /**
     * The host activity. onDetach clears it, so later taps are ignored.
     */
    private OnPageSelectedListener listener;

    @Bind(R.id.document_contents_list)
    protected RecyclerView pagesView;

    /**
     * Returns null while the fragment is not attached.
     */
    private App getApp() {
        Activity activity = getActivity();
        return activity == null ? null : (App) activity.getApplication();
    }

    /**
     * pageIndex is the index of the current page; that row is shown as selected.
     */
    public static ContentsDialogFragment newInstance(Document document, int pageIndex) {
        // Fragment arguments are restored when the fragment is recreated, so onCreate reads
        // everything from them rather than from fields.
        ContentsDialogFragment fragment = new ContentsDialogFragment();

        Bundle args = new Bundle();
        args.putString("net.bravomex.pare.documents.web.ContentsDialogFragment.DocumentId", document.getId());
        args.putInt("net.bravomex.pare.documents.web.ContentsDialogFragment.PageIndex", pageIndex);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.document_contents_fragment, container, false);

        ButterKnife.bind(this, root);

        ContentsAdapter adapter = new ContentsAdapter();
        pagesView.setAdapter(adapter);
        getDialog().setTitle(R.string.assessment_contents);
        pagesView.setHasFixedSize(false);
        // Treats pageIndex as an adapter position, so index 3 scrolls to the fourth row.
        pagesView.scrollToPosition(pageIndex);

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host without the listener fails at once with a RuntimeException.
        if (context instanceof OnPageSelectedListener) {
            listener = (OnPageSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnPageSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Bundle args = getArguments();

        // Missing arguments, no matching document or a database error each dismiss the dialog.
        if (args != null) {
            String documentId = args.getString("net.bravomex.pare.documents.web.ContentsDialogFragment.DocumentId");
            pageIndex = args.getInt("net.bravomex.pare.documents.web.ContentsDialogFragment.PageIndex");

            App app = getApp();
            if (app != null) {
                try {
                    // The database query runs on the calling thread, not through the job queue.
                    DocumentPagesLoader.DocumentWithPages result =
                            DocumentPagesLoader.loadDocumentWithPages(app, documentId);

                    if (result != null) {
                        pages = result.getPages();
                    } else {
                        dismiss();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    dismiss();
                }
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(DocumentPage page);
    }

    private class ContentsAdapter extends RecyclerView.Adapter<ContentsViewHolder> {
        @Override
        public ContentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentsViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ContentsViewHolder holder, int position) {
            holder.bindPage(pages.get(position));
        }

        @Override
        public int getItemCount() {
            // There are zero rows while pages is null.
            return pages == null ? 0 : pages.size();
        }
    }

    protected class ContentsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private DocumentPage page;

        @Bind(R.id.documents_contents_page)
        protected TextView contentsView;

        @Bind(R.id.documents_contents_selected_page_layout)
        protected ViewGroup selectedLayout;

        @Bind(R.id.documents_contents_selected_page)
        protected TextView contentsViewSelected;

        /**
         * Each holder inflates its own row and listens for taps on the whole row.
         */
        public ContentsViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.document_contents_page, parent, false));
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        private void bindPage(DocumentPage page) {
            this.page = page;

            // Holders are reused, so every bind resets both text views and the selected layout.
            // Otherwise a recycled row could keep the selected style for another page.
            boolean selected = pageIndex == page.getIndex();

            TextView infoActive = selected ? contentsViewSelected : contentsView;
            TextView infoInactive = selected ? contentsView : contentsViewSelected;

            selectedLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
            infoActive.setVisibility(View.VISIBLE);
            infoInactive.setVisibility(View.GONE);

            // The flags overload exists from Nougat; legacy mode matches the older call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                infoActive.setText(Html.fromHtml(page.getTitle(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                infoActive.setText(Html.fromHtml(page.getTitle()));
            }
        }

        @Override
        public void onClick(View v) {
            // page is null before the first bind, and listener is null after detach; in either
            // case the tap does nothing.
            if (page != null && listener != null) {
                listener.onPageSelected(page);
                dismiss();
            }
        }
    }
}
