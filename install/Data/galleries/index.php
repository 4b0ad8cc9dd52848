<?php
// The gallery's page: its categories and photos, read from the info.xml uploaded with it.
$info = simplexml_load_file(__DIR__ . '/info.xml');
$thumb = 'gallery_images/ts/';
$zoom = 'gallery_images/vl/';
?>
<html>
<head><meta charset="utf-8"><title>Gallery</title></head>
<body>
<?php foreach ($info->categories->category as $category): ?>
  <h2><?php echo htmlspecialchars($category['name']); ?></h2>
  <?php foreach ($category->image as $image): $name = (string)$image->fileName; ?>
    <a href="<?php echo $zoom . rawurlencode($name); ?>"><img src="<?php echo $thumb . rawurlencode($name); ?>" alt="<?php echo htmlspecialchars($image->displayName); ?>"></a>
  <?php endforeach; ?>
<?php endforeach; ?>
</body>
</html>
