/*
 * Part of the shop backend stand-in (stubs/server): the seeded catalog, read from seed.json.
 * Field names are the wire keys the app reads; prices and discounts are numeric text.
 */
package com.fentadex.crazygo.server;

import com.fentadex.crazygo.server.StubServer.Refused;

import java.util.ArrayList;
import java.util.List;

public class Catalog {
	public List<Sale> sales;
	public List<Product> products;
	public List<Banner> banners;
	public List<Ad> ads;

	/** A sale; type is its category: "1" 时尚服饰, "2" 运动服饰, "3" 快乐母婴, "4" 健康家居. */
	public static class Sale {
		public String saleId, type, saleName, saleActivityName, supplierName, saleImg, saleBigImg, saleCenterImg,
				saleOnlineBegintime, saleOnlineEndtime, MINdiscount, MAXdiscount;
	}

	public static class Product {
		public String productSaleId, saleId, productSaleName, productCategory, supplierPrice, ihushPrice,
				productDiscount, productCode1, productMaterial, productDescribe, productSaleContent;
		public List<String> imgs;
		public List<Sku> skus;
		/** Units sold so far (BEAUTY_LIST's buyNum). */
		public int buyNum;

		/** The first picture, "" when there is none. */
		public String img() {
			return imgs.isEmpty() ? "" : imgs.get(0);
		}
	}

	/** One size of a product; productNum is the stock (0 = sold out). */
	public static class Sku {
		public String productSkuId, productSpecifications;
		public int productNum;
	}

	/** A welcome banner; StartActivity asks for imgType "4". */
	public static class Banner {
		public String imgType, bannerUrl;
	}

	/** A home advert (HOME_ADV_PIC). */
	public static class Ad {
		public String advertisingImg, advertisingBigImg, advertisingTitle, advertisingContent, advertisingType;
	}

	public Sale sale(String saleId) {
		for (Sale s : sales)
			if (s.saleId.equals(saleId))
				return s;
		throw new Refused("特卖不存在");
	}

	public Product product(String productSaleId) {
		for (Product p : products)
			if (p.productSaleId.equals(productSaleId))
				return p;
		throw new Refused("商品不存在");
	}

	/** The product that holds this SKU. */
	public Product productOfSku(String productSkuId) {
		for (Product p : products)
			for (Sku k : p.skus)
				if (k.productSkuId.equals(productSkuId))
					return p;
		throw new Refused("商品不存在");
	}

	public Sku sku(String productSkuId) {
		for (Sku k : productOfSku(productSkuId).skus)
			if (k.productSkuId.equals(productSkuId))
				return k;
		throw new Refused("商品不存在");
	}

	public List<Product> productsOf(String saleId) {
		List<Product> l = new ArrayList<Product>();
		for (Product p : products)
			if (p.saleId.equals(saleId))
				l.add(p);
		return l;
	}
}
