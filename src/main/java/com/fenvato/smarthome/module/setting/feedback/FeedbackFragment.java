/*
 * Shows a feedback form with a text field, a phone field and a five-column grid of attached
 * images, and checks the phone and text when the save button is pressed. The grid rows live in
 * items, which onResume rebuilds from the BitmapCache singleton's parallel paths and bitmaps
 * lists, so paths added to the cache while another screen is in front appear when this one
 * resumes. A trailing "add" tile opens PicListActivity, other tiles open PhotoActivity at their
 * index, and delete taps remove the entry from the cache lists and from items together. The cache
 * is cleared when the grid is set up and again in onDestroyView, so a selection does not carry
 * over to the next visit.
 */
package com.fenvato.smarthome.module.setting.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.callback.ItemClickListener;
import com.fenvato.smarthome.common.helper.BitmapCache;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.PhoneUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends BaseFragment implements ImagePickPresenter.PickView {

    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.feedback)
    EditText etFeedback;
    @BindView(R.id.rcv_scene)
    RecyclerView recyclerView;
    @BindView(R.id.et_phone)
    ClearEditText etPhone;
    @BindView(R.id.btn_save)
    Button btnSave;
    Unbinder unbinder;

    private ImageAdapter adapter;
    /**
     * The adapter holds this same list object, so each change here must be followed by a notify
     * call on adapter; onResume leaves the "add" tile out only when exactly five images are
     * cached.
     */
    private List<ImageItem> items = new ArrayList<>();
    private ImagePickPresenter presenter;

    public FeedbackFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_feedback, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new ImagePickPresenter(this, getContext());
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackFragment.this.getActivity().finish();
            }
        });
        // Caps the feedback at 500 characters and the phone at 11, which is the only length the
        // watcher below validates.
        etFeedback.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a full 11-character entry is checked, so a partial number shows no error:
                // 10 digits pass silently, and the 11th triggers PhoneUtils.isPhoneNumber and a
                // toast if it fails.
                String numer = etPhone.getText().toString();
                if (11 == numer.length() && !PhoneUtils.isPhoneNumber(numer)) {
                    showToast(getString(R.string.phone_format_error));
                }
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Clearing the cache first keeps it index-aligned with items, which starts with only the
        // "add" tile.
        BitmapCache.getInstance().clear2();
        GridLayoutManager manager = new GridLayoutManager(this.getActivity(), 5);
        recyclerView.setLayoutManager(manager);
        // With an empty cache the "add" tile sits at position 0, which equals paths.size(), so
        // tapping it opens the picker.
        items.add(new ImageItem("add", BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.mipmap.home_scene_add)));
        adapter = new ImageAdapter(this.getActivity(), items);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Delete taps pass the delete ImageView, tile taps pass the row's root view, so
                // this check tells them apart only while that root is not an ImageView.
                if (view instanceof ImageView) {
                    // Removing the same index from paths, bitmaps and items keeps the three lists
                    // aligned, because image rows precede the "add" tile in cache order.
                    BitmapCache.getInstance().getPaths().remove(position);
                    BitmapCache.getInstance().getBitmaps().remove(position);
                    items.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Restores the "add" tile when the deleted image was one of five: five images
                    // leave no "add" row, so after the removal the last of the four remaining rows
                    // is an image and the tile is appended.
                    if (!"add".equals(items.get(items.size() - 1).getLabel())) {
                        items.add(new ImageItem("add", BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.mipmap.home_scene_add)));
                        adapter.notifyItemInserted(items.size() - 1);
                    }
                } else {
                    // Example: with two cached paths, positions 0 and 1 open PhotoActivity with
                    // that index as "ID", and position 2 is the "add" tile.
                    if (position == BitmapCache.getInstance().getPaths().size()) {
                        startActivity(new Intent(FeedbackFragment.this.getActivity(), PicListActivity.class));
                    } else {
                        Intent intent = new Intent(FeedbackFragment.this.getActivity(), PhotoActivity.class);
                        intent.putExtra("ID", position);
                        startActivity(intent);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With an empty cache the current rows are left as they are, including the initial "add"
        // tile.
        if (BitmapCache.getInstance().getPaths().size() > 0) {
            items.clear();
            List<String> paths = BitmapCache.getInstance().getPaths();
            List<Bitmap> bitmaps = BitmapCache.getInstance().getBitmaps();
            int len = paths.size();

            for (int i = 0; i < len; i++) {
                items.add(new ImageItem(paths.get(i), bitmaps.get(i)));
            }
            // Example: three cached paths give four rows, three images plus "add"; five paths give
            // five image rows and no tile.
            if (len != 5) {
                items.add(new ImageItem("add", BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.mipmap.home_scene_add)));
            }
            // A full refresh is used because the whole list was replaced.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
            String picturePath = data.getStringExtra("remarkName");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared before unbind, which nulls the bound view fields.
        BitmapCache.getInstance().clear2();
        unbinder.unbind();
    }

    @OnClick(R.id.btn_save)
    public void onViewClicked(View view) {
        // Checks run in order: a blank phone, then a bad phone format, then blank feedback, and
        // each failure shows its own toast.
        switch (view.getId()) {
            case R.id.btn_save:
                String phone = etPhone.getText().toString().trim();
                if(CommonUtils.isBlank(phone)){
                    showToast(getString(R.string.error_phonenumber_empty));
                }else if(!PhoneUtils.isPhoneNumber(phone)){
                    showToast(getString(R.string.phone_format_error));
                }else{
                    String feedback = etFeedback.getText().toString().trim();
                    if(CommonUtils.isBlank(feedback)){
                        showToast(getString(R.string.error_feedback_empty));
                    }
                }
                break;
        }
    }

    class ImageAdapter extends RecyclerView.Adapter {
        ItemClickListener itemClickListener;
        private List<ImageItem> items;
        private Context context;

        public ImageAdapter(Context context, List<ImageItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_image, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ImageViewHolder) holder, position);
        }

        public void bindHolder(final ImageViewHolder holder, final int position) {
            ImageItem item = items.get(position);
            // Only the trailing "add" tile hides its delete button; every image row shows one.
            if (position == items.size() - 1 && "add".equals(item.getLabel())) {
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            holder.icon.setImageBitmap(item.getBitmap());
            // Listeners are attached only when one was set before binding; initRecyclerView sets
            // it before setAdapter.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read at tap time rather than using the bound
                        // position, so a tap after earlier removals reports the row's current
                        // index.
                        itemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(holder.deleteButton, holder.getLayoutPosition());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView icon, deleteButton;


            public ImageViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            }


        }
    }


    /**
     * One grid row: the label is either the "add" marker or the image's cache path, and the bitmap
     * is what the tile displays.
     */
    class ImageItem {
        private String label;
        private Bitmap bitmap;

        public ImageItem(String label, Bitmap bitmap) {
            this.label = label;
            this.bitmap = bitmap;
        }

        public String getLabel() {
            return label;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }


    }
}
