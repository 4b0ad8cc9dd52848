/*
 * Pairs a PrintOrderItem with the file spooled for it and whether that file is the original image.
 * kTranslator encodes such a pair into a map with the product code, paper, name, options, quantity
 * and a pixel crop. encode multiplies the item quantity by the order's set count. It then measures
 * the file and maps the item's normalized crop into pixels of that file, first undoing the item's
 * rotation.
 */
package com.bridevik.plugins.labprints.printorder;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.imaging.Imaging;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Map;

public class OrderItem {
	PrintOrderItem item;
	File actualFile;
	/**
	 * Decides the crop in encode: when false, the whole file is reported as the crop.
	 */
	boolean usedOriginalFile;
	PrintsOrder printsOrder;

	public OrderItem(PrintOrderItem item, File actualFile,
			boolean usedOriginalFile, PrintsOrder printsOrder) {
		this.item = item;
		this.actualFile = actualFile;
		this.usedOriginalFile = usedOriginalFile;
		this.printsOrder = printsOrder;
	}

	public PrintsOrder getPrintOrder() {
		return this.printsOrder;
	}

	public PrintOrderItem getPrintOrderItem() {
		return this.item;
	}

	public File getFile() {
		return this.actualFile;
	}

	public boolean didUsedOriginalFile() {
		return this.usedOriginalFile;
	}

	public static final MySettingsTranslator kTranslator = new MySettingsTranslator() {
		public String getSignature() {
			return "OrderItem";
		}

		public boolean canEncode(Object o) {
			return o instanceof OrderItem;
		}

		public Object decode(MyMap o) {
			return null;
		}

		private void verifyCropTest(OrderItem item, Map values) {
		}

		public Map encode(Object o) {
			OrderItem value = (OrderItem) o;
			MyMap result = new MyMap();

			PrintOrderItem item = value.getPrintOrderItem();
			PrintProduct product = new PrintProduct(item.getPrintProduct());

			result.put("ProductInfo", product.getDP2Code(item));
			result.put("ImageName", value.getFile().getName());
			result.put("ImageFile", value.getFile().getName());
			// Quantity counts all sets, e.g. 2 per set times 3 sets gives 6.
			result.put("Quantity", new Integer(item.getQuantity()
					* value.getPrintOrder().getNumberOfSets()));
			result.put("ItemComments", "");
			result.put("Paper", product.getCategory2());
			result.put("Name", product.getName());

			if (item.getOptions() != null)
				result.put("Options", item.getOptions());

			MyMap imageCrop = new MyMap();
			Dimension imageSize;
			try {
				imageSize = Imaging.getImageSize(value.getFile());
			} catch (Exception e) {
				Debug.debug("DP2orderItem: Error getting image size "
						+ e.getMessage());
				Debug.debug(e);
				// If the size cannot be read, the crop is computed against a 640x480 frame
				// instead.
				imageSize = new Dimension(640, 480);
			}

			imageCrop.put("ImageWidth", new Integer(imageSize.width));
			imageCrop.put("ImageHeight", new Integer(imageSize.height));

			Rectangle cropRect = new Rectangle();
			if (!value.didUsedOriginalFile()) {
				cropRect = new Rectangle(0, 0, imageSize.width,
						imageSize.height);
			} else {
				// A missing crop means the whole image. The origin is clamped to at least 0 and
				// the size to at most 1, each component on its own.
				Rectangle2D.Float oCrop = item.getCrop() != null ? item.getCrop() : new Rectangle2D.Float(0, 0, 1, 1);
				Rectangle2D.Float crop = new Rectangle2D.Float(
						Math.max(0.0F, oCrop.x), Math.max(0.0F, oCrop.y),
						Math.min(1.0F, oCrop.width), Math.min(1.0F,
								oCrop.height));

				// map the normalized crop onto the unrotated original file
				int rotation = item.getFile().getRotation();
				// Example for 90 degrees: crop (0.1, 0.2, 0.5, 0.3) becomes (0.2, 0.4, 0.3, 0.5).
				// Rotations other than 90, 180 and 270 leave the crop unchanged.
				if (rotation == 90) {
					float x = crop.y;
					float y = 1.0F - crop.x - crop.width;
					float width = crop.height;
					float height = crop.width;
					crop.setRect(x, y, width, height);
				} else if (rotation == 180) {
					// Example: (0.1, 0.2, 0.5, 0.3) becomes (0.4, 0.5, 0.5, 0.3).
					float x = 1.0F - crop.width - crop.x;
					float y = 1.0F - crop.height - crop.y;
					crop.setRect(x, y, crop.width, crop.height);
				} else if (rotation == 270) {
					// Example: (0.1, 0.2, 0.5, 0.3) becomes (0.5, 0.1, 0.3, 0.5).
					float x = 1.0F - crop.height - crop.y;
					float y = crop.x;
					float width = crop.height;
					float height = crop.width;
					crop.setRect(x, y, width, height);
				}

				// Fractions become pixels by truncation, e.g. x 0.2 on a 3000-pixel-wide file
				// gives 600.
				cropRect = new Rectangle(
						(int) (crop.x * imageSize.width),
						(int) (crop.y * imageSize.height),
						(int) (crop.width * imageSize.width),
						(int) (crop.height * imageSize.height));
			}
			imageCrop.put("CropX", new Integer(cropRect.x));
			imageCrop.put("CropY", new Integer(cropRect.y));
			imageCrop.put("CropWidth", new Integer(cropRect.width));
			imageCrop.put("CropHeight", new Integer(cropRect.height));

			result.put("ImageCrop", imageCrop);

			verifyCropTest(value, result);

			return result;
		}
	};
}
